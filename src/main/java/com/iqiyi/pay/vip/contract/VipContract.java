/*
 * Defines the two-way contract for the VIP cashier page: the view shows results and receives its
 * navigator through accept, while the navigator loads products, starts a payment for a chosen
 * option and reports failed orders.
 */
package com.iqiyi.pay.vip.contract;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.vip.model.ProductInfo;
import com.iqiyi.pay.vip.model.VipOrderInfo;
import com.iqiyi.pay.vip.model3.PayOption;

public interface VipContract {
    interface VipView extends Consumer<Navigator> {
        void startPay(PayOption selectedProduct, ProductInfo channelProduct);

        void showProductInfo(VipOrderInfo productInfo);

        void reload();

        void showEmpty();

        void close();

        void dismissLoading();
    }

    interface Navigator {
        void loadProducts(String videoVersion, String channels);

        void payProduct(String videoVersion, String channels, PayOption payProduct);

        void onPayFailed(String orderNo);
    }
}
