/*
 * Pairs a view that queries the card list with a presenter that sets up a cancel button from that
 * list and supplies the partner.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;

public interface CardSelectContract {
    interface View2 extends ClickableItem {
        void queryCardList();
    }

    interface Presenter extends BalanceContract<View2> {
        void setupCancelButton(CardListInfo cardList);

        String getPartner();
    }
}
