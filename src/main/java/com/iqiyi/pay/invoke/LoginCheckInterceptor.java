/*
 * Passes the payment on through onSuccess when AuthInfo2 reports a logged-in user; otherwise it
 * fails with a notLogin error carrying a localized login toast.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.error.PayError;

import org.velreren.android.video.pay.R;

public class LoginCheckInterceptor implements Interceptor {

    private AbstractPay payAction;

    @Override
    public void invoke(Callback2 callback) {
        // Stored so getLoginToast can reach the pay context; it must be set before that call.
        payAction = (AbstractPay) callback;
        if (AuthInfo2.isLoggedIn()) {
            callback.onSuccess();
        } else {
            callback.onFailure(PayError.notLogin()
                    .withToast(getLoginToast())
                    .build());
        }
    }

    private String getLoginToast() {
        return PayResources.getString(payAction.getContext(), R.string.p_login_toast);
    }

    @Override
    public void onResult(Object object) {

    }
}
