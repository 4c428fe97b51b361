package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

/**
 * Links the password entry view and presenter; the flag passed to setSetPwdFlag controls the
 * submit step.
 */
public interface PasswordInputContract {
    interface View2 extends ClickableItem {
        void showPwdInput(LinearLayout layInputContainer, EditText password);

        void close();
    }

    interface Presenter extends BalanceContract<View2> {
        void setSetPwdFlag(boolean flag);

        String getOrderCode();

        String getPartner();

        void submit();
    }
}
