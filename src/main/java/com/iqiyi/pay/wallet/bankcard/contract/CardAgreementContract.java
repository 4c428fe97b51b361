package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

/**
 * Links the agreement view and presenter; the presenter shows the agreement, submits, or closes.
 */
public interface CardAgreementContract {
    interface View2 extends ClickableItem {
        void showPwdInput(LinearLayout layInputContainer, EditText password);
    }

    interface Presenter extends BalanceContract<View2> {

        String getPartner();

        void showAgreement();

        void close();

        void submit();
    }
}
