/*
 * Declares the password setting page. The view shows an error given the old password and a source
 * code, submits, or offers a cancel dialog; the listener binds keyboard and input views and
 * handles back.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface PwdSetContract {

    interface PwdSetView extends BalanceContract<KeyboardListener> {
        void showError(String oldPassword, int from);

        void onSubmit();

        void showCancelDialog();

    }

    interface KeyboardListener extends ClickableItem {
        void bindInputViews(LinearLayout keyboardView, EditText inputView);

        boolean handleBack();
    }
}
