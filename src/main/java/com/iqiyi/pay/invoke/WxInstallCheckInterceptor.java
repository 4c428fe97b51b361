/*
 * Fails the payment early when WxInstallUtil reports the app missing for the pay context's
 * activity, using a prepared error whose toast is not shown. Otherwise control passes on through
 * onSuccess.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.wxinstall.WxInstallUtil;

import org.velreren.android.video.pay.R;

public class WxInstallCheckInterceptor implements Interceptor {


    @Override
    public void invoke(Callback2 callback) {
        // The cast throws ClassCastException for callbacks that are not an AbstractPay.
        PayContext context = ((AbstractPay) callback).getContext();
        if (!WxInstallUtil.isWxInstalled(context.getActivity())) {
            callback.onFailure(PayError.prepared()
                    .withShowToast(false)
                    .withToast(PayResources.getString(context, R.string.p_install_wx_toast))
                    .build());
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void onResult(Object object) {

    }

}
