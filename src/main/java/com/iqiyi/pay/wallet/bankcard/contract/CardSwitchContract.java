/*
 * Has the same shape as the card selection pair (card list query, cancel button setup from the
 * list, partner) and adds a presenter getter for the set-password flag.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;

public interface CardSwitchContract {
    interface View2 extends ClickableItem {
        void queryCardList();
    }

    interface Presenter extends BalanceContract<View2> {
        void setupCancelButton(CardListInfo cardList);

        String getPartner();

        String getSetPwdFlag();
    }
}
