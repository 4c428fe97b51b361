package com.iqiyi.pay.chain.core.handler;

import com.iqiyi.pay.invoke.AliInvokeInterceptor;

/**
 * Pays the submitted order through the wallet app's SDK with the order string the server signed.
 */
public class AliResultHandler extends AliInvokeInterceptor {

    /**
     * Returns null while no order has been submitted; the rest is inherited.
     */
    @Override
    protected String getOrderInfo(Callback2 callback) {
        InterceptorPay pay = (InterceptorPay) callback;
        return pay.order == null ? null : pay.order.content;
    }
}
