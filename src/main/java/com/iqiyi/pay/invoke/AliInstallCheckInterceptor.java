/*
 * Fails the payment early when isAlipayInstalled reports false for the pay context's activity. The
 * failure is a prepared PayError that carries a localized install toast with showToast off.
 * Otherwise control passes straight on through onSuccess.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.error.PayError;

import org.velreren.android.video.pay.R;

public class AliInstallCheckInterceptor implements Interceptor {
    @Override
    public void invoke(Callback2 callback) {
        // The callback must be an AbstractPay; any other Callback2 throws ClassCastException here.
        AbstractPay pay = (AbstractPay) callback;
        if (!AppInstalledChecker.isAlipayInstalled(pay.getContext().getActivity())) {
            callback.onFailure(PayError.prepared()
                    .withShowToast(false)
                    .withToast(PayResources.getString(pay.getContext(), R.string.p_install_alipay_toast))
                    .build());
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void onResult(Object object) {

    }
}
