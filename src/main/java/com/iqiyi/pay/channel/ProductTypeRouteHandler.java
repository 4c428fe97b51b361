/*
 * Routes a sign-check task by pay code: one code skips signing and another requires it, and both
 * continue the chain.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.Interceptor;

public class ProductTypeRouteHandler implements Interceptor {
    @Override
    public void invoke(Callback2 callback) {
        SignCheckTask task = (SignCheckTask) callback;
        if (task.payInfo == null) {
            callback.onFailure(null);
            return;
        }
        String payCode = task.payInfo.payCode;
        if ("49".equals(payCode)) {
            task.skipSign();
            task.onSuccess();
            return;
        }
        if ("84".equals(payCode)) {
            task.requireSign();
            task.onSuccess();
            return;
        }
        // Any other pay code, like missing pay info above, fails the chain with a null error.
        callback.onFailure(null);
    }

    @Override
    public void onResult(Object result) {
    }
}
