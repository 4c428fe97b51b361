package com.iqiyi.pay.common.contract;

import com.iqiyi.pay.common.models.MarketResult;

/**
 * The pay result screen's market (advert space) block and the presenter that loads it.
 */
public interface MarketInfoContract {

    /**
     * The screen that shows the block.
     */
    interface MarketInfoView {
        String getCardNo();

        void showMarketInfo(MarketResult marketResult);

        void setPresenter(MarketInfoCallback callback);

        boolean isActive();
    }

    /**
     * Loads the block's market data.
     */
    interface MarketInfoCallback {
        void load();
    }
}
