package com.iqiyi.pay.finance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.finance.model.ProductInfo;

/**
 * Pairs a balance view, which loads page data for an entry point, with a presenter that loads a
 * ProductInfo into it.
 */
public interface BalanceContract {
    interface BalanceView extends ClickableItem {
        void getPageData(String entryPoint);
    }

    interface BalancePresenter extends com.iqiyi.pay.wallet.balance.base.BasePresenter<BalanceView> {
        void loadBalance(ProductInfo info);
    }
}
