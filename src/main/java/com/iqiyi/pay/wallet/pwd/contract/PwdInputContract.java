/*
 * Declares the view and listener for password entry. The view switches input steps, supplies the
 * token, old password, card id and real name, and reports failure or elapsed time. The listener
 * binds a keyboard layout to an edit field and says whether back is allowed.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface PwdInputContract {

    interface PwdInputView extends BalanceContract<InputListener> {

        void updateInputStep(boolean first);

        String getToken();

        String getOldPassword();

        String getCardId();

        String getRealName();

        void onRequestFailed();

        void reportElapsedTime();

        void showCancelDialog();

    }

    interface InputListener extends ClickableItem{
        void bindInput(LinearLayout keyboardView, EditText inputView);

        boolean isBackAllowed();
    }
}
