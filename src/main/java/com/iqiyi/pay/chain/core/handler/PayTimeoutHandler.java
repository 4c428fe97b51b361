/*
 * Last step of the chain: after the delay it posts a check to the main thread, which counts the
 * attempt, shows progress step 3, builds CheckParams from pay.order and the pay's arguments, and
 * asks the pay server about the order. An answer that is not yet paid re-runs invoke, waiting the
 * delay again, while attempts remain; otherwise the answer becomes the pay's result and the step
 * succeeds. A network failure ends the chain with a check error and no retry.
 */
package com.iqiyi.pay.chain.core.handler;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.order.request.OrderRequests;
import com.iqiyi.pay.order.request.model.CheckParams;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * After the channel step, asks the pay server (after a delay, up to a number of times) whether the
 * order is paid; the server's answer becomes the pay's result.
 */
public class PayTimeoutHandler implements Interceptor {

    private final long delay;
    private final int maxTimes;
    /**
     * Counts checks across every invoke on this instance; nothing resets it, so a reused instance
     * starts with the attempts already spent.
     */
    private int times;

    /**
     * No delay and one check, so the first answer is final.
     */
    public PayTimeoutHandler() {
        this(0L, 1);
    }

    public PayTimeoutHandler(long delay) {
        this(delay, 1);
    }

    public PayTimeoutHandler(long delay, int maxTimes) {
        this.delay = delay;
        this.maxTimes = maxTimes;
    }

    @Override
    public void invoke(final Callback2 callback) {
        final InterceptorPay pay = (InterceptorPay) callback;
        // Even with delay 0 the check is posted, so it runs on a later turn of the main thread,
        // never inside invoke.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                check(pay, callback);
            }
        }, delay);
    }

    private void check(final InterceptorPay pay, final Callback2 callback) {
        // With maxTimes 3: an unpaid first answer (times 1 < 3) retries, an unpaid second (2 < 3)
        // retries, and the third (3 is not < 3) is set as the result even if it is still unpaid.
        times++;
        final LoadingView loading = pay.getContext().getLoading();
        if (loading != null) {
            loading.showProgress(3);
        }
        CheckParams params = new CheckParams();
        // The order code is null when the prepare step stored no order; the partner order fields
        // come from the pay's arguments instead.
        params.orderCode = pay.order == null ? null : pay.order.orderCode;
        params.partnerOrderNo = pay.getArg().orderNo;
        params.platform = pay.getArg().platform;
        params.payType = pay.getArg().payType;
        params.partner = pay.getArg().partner;
        OrderRequests.buildCheckRequest(pay.getContext().getActivity(), params)
                .enqueue(new com.velreren.http.core.Callback2<CashierPayResultInternal>() {
                    @Override
                    public void onSuccess(CashierPayResultInternal result) {
                        // A null answer does not retry; it is set as the result and the step still
                        // succeeds.
                        if (result != null && !result.success && times < maxTimes) {
                            invoke(callback);
                            return;
                        }
                        pay.setResult(result);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(PayError.checkResultError().setCause(e).build());
                    }
                });
    }

    @Override
    public void onResult(Object object) {
    }
}
