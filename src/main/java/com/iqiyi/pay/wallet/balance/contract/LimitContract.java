/*
 * Declares the limit screen pair: the presenter starts, shows a WithdrawInfo, fetches the amount,
 * withdraws or cancels, and the view only offers refresh.
 */
package com.iqiyi.pay.wallet.balance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.WithdrawInfo;

public interface LimitContract {
    interface LimitView extends ClickableItem{
        void refresh();
    }

    interface LimitPresenter extends BalanceContract<LimitView>{
        void start();

        void showLimit(WithdrawInfo info);
        void getAmount();

        void withdraw();
        void cancel();
    }
}
