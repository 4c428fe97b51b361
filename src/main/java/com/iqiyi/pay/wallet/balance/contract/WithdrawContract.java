/*
 * Declares the withdraw screen pair: the presenter is given a BalanceInfo and returns the amount
 * as a String, and the view has a single showResult call.
 */
package com.iqiyi.pay.wallet.balance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;

public interface WithdrawContract {
    interface WithdrawView extends ClickableItem{
        void showResult();
    }

    interface WithdrawPresenter extends BalanceContract<WithdrawView>{
        String getAmount();
        void setBalance(BalanceInfo info);
    }
}
