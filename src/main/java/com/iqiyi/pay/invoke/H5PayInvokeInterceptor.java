/*
 * Launches H5PayActivity with the subclass's pay type and URL, and fails with invokeApiError when
 * either one is empty. onResult treats any later result as the payment's completion: a non-null
 * result's text is cached with setTag, then onSuccess is always called.
 */
package com.iqiyi.pay.invoke;

import android.app.Activity;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.paymethods.H5PayActivity;

public abstract class H5PayInvokeInterceptor implements Interceptor {
    /**
     * Set by invoke and read by onResult, so onResult before invoke throws NullPointerException.
     */
    protected AbstractPay payAction;

    @Override
    public void invoke(Callback2 callback) {
        payAction = (AbstractPay) callback;
        Activity activity = payAction.getContext().getActivity();

        String url = getUrl(callback);
        String payType = getPayType(callback);
        if (StringUtils.isEmpty(url)
                || StringUtils.isEmpty(payType)
                ) {
            PayLog.info("H5PayInvokeInterceptor", "url or pay type can not be null or empty");
            callback.onFailure(PayError.invokeApiError().withMessage("url or pay type is null or empty").build());
        } else {


            activity.startActivity(H5PayActivity.createIntent(activity,getPayType(callback),1,getUrl(callback)));
        }
    }

    protected abstract String getUrl(Callback2 callback);

    protected abstract String getPayType(Callback2 callback);

    @Override
    public void onResult(Object object) {
        if(object != null){
            payAction.setTag(object.toString());
        }
        payAction.onSuccess();
    }
}
