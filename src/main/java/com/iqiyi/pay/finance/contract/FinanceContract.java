package com.iqiyi.pay.finance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;

/**
 * Declares the view and presenter roles of the finance page. The view loads page data and moves to
 * confirmation for a product id and an entry point. The presenter starts, loads product info or a
 * single product, and reloads, refreshes and releases.
 */
public interface FinanceContract {
    interface FinanceView extends ClickableItem {
        void getPageData(String entryPoint);

        void toConfirm(String productId, String entryPoint);
    }

    interface FinancePresenter extends com.iqiyi.pay.wallet.balance.base.BasePresenter<FinanceView> {
        void start();

        void loadInfo(ProductInfo data);

        void loadProduct(ProductDetail data);

        void reload();

        void refresh();

        void release();
    }
}
