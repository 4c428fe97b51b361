/*
 * Opens a subclass-supplied URL in an external viewer through an ACTION_VIEW intent. An empty URL
 * fails at once with code 38. The callback stored by invoke receives onSuccess only when the
 * framework later delivers a result through onResult.
 */
package com.iqiyi.pay.invoke;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.error.PayError;

public abstract class BrowserInvokeInterceptor implements Interceptor {


    private final String tag = getClass().getSimpleName();
    private Callback2 callback;

    @Override
    public void invoke(Callback2 callback) {
        this.callback = callback;
        AbstractPay pay = (AbstractPay) callback;
        Context context = pay.getContext().getActivity();
        // The check and the parse each call getUrl, so both rely on it returning the same value
        // each time.
        if (StringUtils.isEmpty(getUrl(callback))) {
            PayLog.info(tag, "orderInfo can not be null or empty");
            callback.onFailure(PayError.fromCode(38).withMessage("orderInfo can not be null or empty").build());
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getUrl(callback));
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    public void onResult(Object object) {
        callback.onSuccess();
    }

    protected abstract String getUrl(Callback2 callback);

}
