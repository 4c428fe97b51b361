/*
 * Supplies the H5 invoke interceptor with its url and pay type, both read from a sign-check task's
 * pay info; any other callback, or missing pay info, yields null.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.H5PayInvokeInterceptor;

public class H5PayUrlHandler extends H5PayInvokeInterceptor {

    @Override
    protected String getUrl(Callback2 callback) {
        if (callback instanceof SignCheckTask) {
            SignCheckTask chain = (SignCheckTask) callback;
            if (chain.payInfo != null) {
                // The url handed back is the pay info's payCode field.
                return chain.payInfo.payCode;
            }
        }
        return null;
    }

    @Override
    protected String getPayType(Callback2 callback) {
        if (callback instanceof SignCheckTask) {
            SignCheckTask chain = (SignCheckTask) callback;
            if (chain.payInfo != null) {
                return chain.payInfo.payType;
            }
        }
        return null;
    }
}
