package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;

/**
 * Links the card info view and presenter; the presenter names the card by id, bank name and bank
 * code, and shows payment status.
 */
public interface CardInfoContract {
    interface View2 extends ClickableItem {
        void showPwdInput(LinearLayout layInputContainer, EditText password);

        void setupValidity(TextView view);

        void showError(String msg);
    }

    interface Presenter extends BalanceContract<View2> {
        String getCardId();

        String getBankName();

        String getBankCode();

        String getOrderCode();

        String getPartner();

        void showCardInfo(PayStatusInfo info);

        void submit();

        void close();
    }
}
