package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;

/**
 * Links the card detail view and presenter; the view adds nothing to ClickableItem, so all card
 * data comes from the presenter.
 */
public interface CardDetailContract {
    interface View2 extends ClickableItem {
    }

    interface Presenter extends BalanceContract<View2> {

        String getCardId();

        String getBankCode();

        String getBankName();

        String getBankIcon();

        String getCardType();

        String getPageName();

        String getCardNumLast();

        String getOrderCode();

        String getPartner();
        String getValidity();
        String getCvv2();
        String getSecurityCode();
        String getSecondCheck();
        /**
         * Takes the result of the identity check; getSecondCheck is returned as a String, not a
         * boolean.
         */
        void showIdentity(CheckIdentityResult checkIdentityResult);
        void close();
    }
}
