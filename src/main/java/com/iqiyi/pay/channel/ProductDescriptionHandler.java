/*
 * Gives the invoke interceptor its order info string, which is the pay info url of a sign-check
 * task, or null for any other callback or missing pay info.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.AliInvokeInterceptor;

public class ProductDescriptionHandler extends AliInvokeInterceptor {
    @Override
    protected String getOrderInfo(Callback2 callback) {
        if (callback instanceof SignCheckTask) {
            SignCheckTask chain = (SignCheckTask) callback;
            if (chain.payInfo != null) {
                return chain.payInfo.url;
            }
        }
        return null;
    }
}
