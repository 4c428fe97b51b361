/*
 * Pairs a view with no methods of its own with a presenter that exposes the entered card and
 * identity fields (user name, card number and type, phone, ID card, validity, CVV), the order
 * code, the uid, and protocol names and URLs. The presenter also moves to the SMS page with an
 * identity-check result.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;

public interface CardDetailContract {
    interface View2 extends ClickableItem {
    }

    interface Presenter extends BalanceContract<View2> {
        void onBackClicked();

        String getOrderCode();

        String getUid();

        String getUserName();

        String getCardNum();

        String getCardType();

        String getTelphone();

        String getIdCard();

        String getValidity();

        String getCvv();

        void goToSmsPage(CheckIdentityResult smsResult);

        String getBankProtocolUrl();

        String getBankProtocolName();

        String getAdditionProtocolUrl();

        String getAdditionProtocolName();
    }
}
