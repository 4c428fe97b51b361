/*
 * When the SignCheckTask's order info is non-empty, invoke initialises PayFacade and installs an
 * empty LoginCallback as its config. An empty order info fails with a plain builder error. Any
 * exception thrown inside the try, including one from a null payInfo, is caught and reported as
 * code 37 with a localized toast and the exception as cause.
 */
package com.iqiyi.pay.invoke;

import android.content.Context;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.facade.PayFacade;
import com.iqiyi.pay.channel.SignCheckTask;
import com.iqiyi.pay.error.PayError;

import org.velreren.android.video.pay.R;

public abstract class BaiduInvokeInterceptor implements Interceptor {

    private boolean enabled;

    public BaiduInvokeInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void invoke(Callback2 callback) {
        // The cast sits outside the try, so a callback that is not a SignCheckTask throws to the
        // caller instead of reaching onFailure.
        SignCheckTask action = (SignCheckTask) callback;
        try {
            if (!StringUtils.isEmpty(action.payInfo.orderInfo)) {
                PayFacade.init();
                PayLog.info("BaiduSdkInvokeInterceptor", "do BaiduSdk1");
                PayFacade.setConfig(new LoginCallback() {});
            } else {
                callback.onFailure(PayError.builder()
                        .withMessage("orderinfo is null or empty").build());
            }
        } catch (Exception e) {
            PayLog.info("PayController.PaySteps", "STEP_DO_PAY", "BAIDU SDK PAY RESULT",
                    "invoke baidu BaiduPassportBinder has exception!!!!!");
            callback.onFailure(PayError.fromCode(37)
                    .withMessage("invoke baidu BaiduPassportBinder exception")
                    .withCause(e)
                    .withToast(getErrorMessage(action, null))
                    .build());
            PayLog.logException(e);
        }

    }

    /**
     * Resolves the toast string through the task's activity context.
     */
    private String getErrorMessage(SignCheckTask action, Object error) {
        Context context = action.getContext().getActivity();
        return context.getString(R.string.pay_vip_baidusdk_pass_error);
    }

    @Override
    public void onResult(Object object) {
    }
}
