/*
 * Declares the pay screen pair: the presenter starts, receives a RechargeOrder and a
 * CardListResult, pays or cancels, and returns the order code; the view only refreshes.
 */
package com.iqiyi.pay.wallet.balance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.CardListResult;
import com.iqiyi.pay.wallet.balance.model.RechargeOrder;

public interface PayContract {
    interface PayView extends ClickableItem{
        void refresh();
    }

    interface PayPresenter extends BalanceContract<PayView>{
        void start();

        void showPayInfo(RechargeOrder order);//更新回传回来的支付信息
        void showCards(CardListResult res);//选择银行卡回传

        void pay();//下单
        void cancel();

        String getOrderCode();
    }
}
