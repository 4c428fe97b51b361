/*
 * Routes a sign-check task by pay code. One code skips signing and another requires it; two more
 * set the order number and switch the controller to H5 mode. Each of these continues the chain.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;

public class CardPayRouteHandler implements Interceptor {
    @Override
    public void invoke(Callback2 callback) {
        // Any other callback type throws ClassCastException here, and nothing in this method
        // catches it.
        SignCheckTask chain = (SignCheckTask) callback;
        if (chain.payInfo == null) {
            callback.onFailure(null);
            return;
        }
        String payCode = chain.payInfo.payCode;
        if ("78".equals(payCode)) {
            chain.skipSign();
            callback.onSuccess();
            return;
        }
        if ("87".equals(payCode)) {
            chain.requireSign();
            callback.onSuccess();
            return;
        }
        if ("48".equals(payCode)
                || "2".equals(payCode)) {
            chain.orderNo = "bdsecure";
            chain.getController().setMode("H5");
            callback.onSuccess();
            return;
        }
        // Any other pay code, including a null one, fails the chain with a null error.
        chain.onFailure((PayError) null);
    }

    @Override
    public void onResult(Object result) {
    }
}
