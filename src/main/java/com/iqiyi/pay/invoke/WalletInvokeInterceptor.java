/*
 * Launches the wallet with subclass-supplied pay data and completes the payment from the
 * OperationCallback. Code 0 calls onSuccess directly, while any other code first stores the
 * returned data as the pay tag. The pending bank-card callback is cleared after each result. A
 * null activity makes invoke return without calling either callback method.
 */
package com.iqiyi.pay.invoke;

import android.app.Activity;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.finance.bridge.WalletLauncher;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;

public abstract class WalletInvokeInterceptor implements Interceptor {

    protected final String tag = getClass().getSimpleName();

    @Override
    public void invoke(final Callback2 callback) {
        // pay and callback are the same object, so pay.onSuccess and callback.onSuccess reach the
        // same method.
        final AbstractPay pay = (AbstractPay) callback;
        Activity context = pay.getContext().getActivity();

        if (context != null) {
            String payData = getPayData(callback);
            if (StringUtils.isEmpty(payData)) {
                PayLog.info(tag, "payData can not be null or empty");
                callback.onFailure(PayError.fromCode(38).withMessage("payData can not be null or empty").build());
            } else {
                WalletLauncher.launchWallet(context, payData, new OperationCallback() {

                    @Override
                    public void onResult(int code, String data) {
                        if(code == 0){
                            pay.onSuccess();
                        }else{
                            pay.setTag(data);
                            callback.onSuccess();
                        }
                        // Runs after the success call on both branches, so every wallet result
                        // clears the pending callback.
                        BankCardLauncher.clearPendingCallback();
                    }
                });
            }
        }

    }

    @Override
    public void onResult(Object object) {

    }

    protected abstract String getPayData(Callback2 callback);

}
