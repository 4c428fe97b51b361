package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.invoke.WalletInvokeInterceptor;

/**
 * Pays the submitted order with the app's own wallet, from the pay data the server returned.
 */
public class WalletPayHandler extends WalletInvokeInterceptor {

    @Override
    protected String getPayData(Callback2 callback) {
        InterceptorPay pay = (InterceptorPay) callback;
        return pay.order == null ? null : pay.order.content;
    }
}
