/*
 * Gives the browser invoke interceptor the url to open, taken from a sign-check task's pay info;
 * returns null when the callback is another type or has no pay info.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.BrowserInvokeInterceptor;
import com.iqiyi.pay.invoke.Interceptor;

public class ProductInfoHandler extends BrowserInvokeInterceptor {
    @Override
    protected String getUrl(Interceptor.Callback2 callback) {
        if (callback instanceof SignCheckTask) {
            SignCheckTask chain = (SignCheckTask) callback;
            if (chain.payInfo != null) {
                return chain.payInfo.url;
            }
        }
        return null;
    }
}
