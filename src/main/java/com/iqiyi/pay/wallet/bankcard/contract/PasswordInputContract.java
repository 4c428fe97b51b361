/*
 * Pairs a view that shows a keypad over a layout and edit text and shows a cancel dialog with a
 * presenter. The presenter updates the password hint depending on whether it is the first
 * password, supplies the order code and source page, dismisses loading and goes back.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface PasswordInputContract {
    interface View2 extends ClickableItem {
        void showKeypad(LinearLayout layout, EditText editText);

        void showCancelDialog();
    }

    interface Presenter extends BalanceContract<View2> {
        void updatePwdHint(boolean isFirstPwd);

        String getOrderCode();

        String getFromPage();

        void dismissLoading();

        void goBack();
    }
}
