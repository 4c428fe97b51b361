/*
 * Gives the wallet invoke interceptor the raw pay data from a sign-check task, and returns null
 * for any other callback or when payment info is absent.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.invoke.WalletInvokeInterceptor;

public class PayTypeResolver extends WalletInvokeInterceptor {

    @Override
    protected String getPayData(Interceptor.Callback2 callback) {
        if (callback instanceof SignCheckTask && ((SignCheckTask) callback).payInfo != null) {
            return ((SignCheckTask) callback).payInfo.payData;
        }
        return null;
    }
}
