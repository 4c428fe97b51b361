/*
 * Pairs a view that can unbind a bank card with a presenter that supplies the card id, moves to
 * password verification and dismisses loading.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface CardConfirmContract {
    interface View2 extends ClickableItem {
        void unbindBankCard();
    }

    interface Presenter extends BalanceContract<View2> {
        void dismissLoading();

        void toVerifyPwd();

        String getCardId();
    }
}
