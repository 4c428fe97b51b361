/*
 * Defines a market info view that shows a MarketResult, reports its cashier type and consumes a
 * one-action MarketInfoCallback.
 */
package com.iqiyi.pay.common.contract;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.common.models.MarketResult;

public interface CashierContract2 {
    interface MarketInfoView extends Consumer<MarketInfoCallback> {

        void showModel(MarketResult marketResult);

        public String getCashierType();
    }

    interface MarketInfoCallback {
        void onAction();
    }
}
