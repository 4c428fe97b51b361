package com.iqiyi.pay.wallet.pwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface PwdInputContract {

    interface PwdInputView extends BalanceContract<InputListener> {

        String getPassword();

        String getConfirmPassword();

        String getCardId();

        String getPhoneNumber();

        void setSubmitEnabled(boolean enable);

        void showKeyboard();

        void hideKeyboard();

        void showCancelDialog();

    }

    interface InputListener extends ClickableItem{
        void bindInputViews(LinearLayout keyboardView,EditText inputView);
    }
}
