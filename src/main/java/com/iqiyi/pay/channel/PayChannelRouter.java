/*
 * Routes a sign-check task by channel code. It switches the task's registry to the signing or
 * non-signing mode and reports success, or it reports failure when payment info is missing or the
 * channel is unknown.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.invoke.Interceptor;

public class PayChannelRouter implements Interceptor {
    @Override
    public void invoke(Interceptor.Callback2 callback) {
        SignCheckTask builder = (SignCheckTask) callback;
        // Without payment info there is no channel code to route, so the chain fails at once with
        // a null error.
        if (builder.payInfo == null) {
            callback.onFailure(null);
            return;
        }
        String code = builder.payInfo.channelCode;
        if ("64".equals(code)
                || "55".equals(code)
                || "380".equals(code)) {
            ((SignCheckTask) callback).skipSign();
            callback.onSuccess();
        } else if ("65".equals(code)) {
            ((SignCheckTask) callback).requireSign();
            callback.onSuccess();
        } else {
            //不支持的渠道
            callback.onFailure(null);
        }
    }

    @Override
    public void onResult(Object result) {
    }

}
