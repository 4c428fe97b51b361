/*
 * Interceptor step that opens a bank-card page for a sign-check task and then continues the chain.
 * The pay info url is parsed as JSON. With no "cards" array, or an empty one, the add-card page
 * opens; otherwise the card pay page opens with the same url. Either page's callback records a
 * non-1 status as the task's last error, clears the launcher's pending callback, stores the
 * message as the task's tag and then calls onSuccess, so a failed page shows up through the last
 * error rather than onFailure.
 */
package com.iqiyi.pay.channel;

import android.app.Activity;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardBindHandler implements Interceptor {

    /**
     * Set in invoke and read later by onBankCardResult and onResult; each invoke with a
     * SignCheckTask replaces it.
     */
    private Callback2 payChain;

    @Override
    public void invoke(final Callback2 callback) {
        try {
            if (callback instanceof SignCheckTask) {
                payChain = callback;
                final SignCheckTask chain = (SignCheckTask) callback;
                Activity activity = chain.getContext().getActivity();
                String url = chain.payInfo.url;
                // A url that is not valid JSON throws here, and the catch block reports it as
                // error code 37 with the exception as cause.
                JSONObject json = new JSONObject(url);
                JSONArray array = json.optJSONArray("cards");

                // Error code 37 also covers a task with no activity, and this check runs before
                // any page opens.
                if (activity == null) {
                    callback.onFailure(PayError.fromCode(37).build());
                } else if (array == null || array.length() <= 0) {
                    BankCardLauncher.openBankCardAddPage(activity, url, new OperationCallback() {
                        @Override
                        public void onResult(int status, String msg) {
                            onBankCardResult(status, msg);
                            BankCardLauncher.clearPendingCallback();
                            chain.setTag(msg);
                            callback.onSuccess();
                        }
                    });
                } else {
                    BankCardLauncher.openBankCardPayPage(activity, url, null, new OperationCallback() {
                        @Override
                        public void onResult(int status, String msg) {
                            onBankCardResult(status, msg);
                            BankCardLauncher.clearPendingCallback();
                            chain.setTag(msg);
                            callback.onSuccess();
                        }
                    });
                }
            } else {
                throw new IllegalStateException("chain is not a instance of VipPay");
            }
        } catch (Exception e) {
            callback.onFailure(PayError.fromCode(37).setCause(e).build());
            PayLog.logException(e);
        }
    }

    /**
     * Status 1 counts as success; any other status becomes an invoke-API error with the status as
     * its error code and msg as its report info.
     */
    private void onBankCardResult(int status, String msg) {
        if (status != 1) {
            ((SignCheckTask) payChain).setLastError(PayError.invokeApiError().setErrorCode(Integer.toString(status)).setReportInfo(msg).build());
        }
    }

    @Override
    public void onResult(Object result) {
        // Ignores the result and continues the chain stored by invoke.
        payChain.onSuccess();
    }
}
