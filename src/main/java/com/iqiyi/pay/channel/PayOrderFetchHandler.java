/*
 * Fetches the pay order for a sign-check task from the server. The response is stored as the
 * task's pay info before it is checked, so later readers see it even after a failure. Code A00000
 * continues the chain. Other responses fail the task with the server's code and message, or a
 * localized fallback message, and a network failure fails it with a localized network error.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.vip.model2.PayResult;
import com.iqiyi.pay.request2.PayApi;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

public class PayOrderFetchHandler implements Interceptor {
    @Override
    public void invoke(final Callback2 callback) {
        // Only SignCheckTask callbacks are supported; any other type throws on this cast.
        final SignCheckTask task = (SignCheckTask) callback;
        final PayContext context = task.getContext();
        final LoadingView loading = context.getLoading();
        Request2<PayResult> request = PayApi.buildPayRequest(context.getActivity(), task.getArg());
        // Progress is shown with 2 before the request is enqueued, and both callbacks dismiss it
        // first.
        loading.showProgress(2);
        request.enqueue(new com.velreren.http.core.Callback2<PayResult>() {
            @Override
            public void onSuccess(PayResult response) {
                loading.dismissLoading();
                // A null response is stored as well, leaving payInfo null.
                task.payInfo = response;
                if (response != null && "A00000".equals(response.code)) {
                    callback.onSuccess();
                    return;
                }
                handleOrderError(response, task);
            }

            @Override
            public void onFailure(Exception e) {
                loading.dismissLoading();
                callback.onFailure(PayError.orderInfoError()
                        .setErrorMsg(PayResources.getString(context, R.string.p_network_error))
                        .setCause(e)
                        .build());
            }
        });
    }

    /**
     * Reports through the task rather than the callback; in invoke the two are the same object.
     */
    private void handleOrderError(PayResult response, SignCheckTask task) {
        if (response == null) {
            task.onFailure(PayError.orderInfoError().build());
            return;
        }
        PayError.Builder tmp = PayError.orderInfoError().setErrorCode(response.code);
        if (!StringUtils.isEmpty(response.message)) {
            tmp.setErrorMsg(response.message);
        } else {
            tmp.setErrorMsg(PayResources.getString(task.getContext(), R.string.p_pay_getorder_error));
        }
        task.onFailure(tmp.build());
    }

    @Override
    public void onResult(Object result) {
    }
}
