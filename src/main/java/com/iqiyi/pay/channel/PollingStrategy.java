/*
 * Polls the VIP check-result endpoint until the order reports success or the retries run out.
 * invoke shows progress, then queries either at once or after a delay. checkVip builds the query
 * through the overridable buildRequest, adds the token and enqueues it. Each non-success response
 * that has a body schedules another delayed attempt through postRetry while retryCount is below
 * maxRetries. Subclasses change only the query fields. Results go back through the task's
 * onSuccess or onFailure, and the loading view is dismissed on every path that ends the poll.
 */
package com.iqiyi.pay.channel;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.vip.model2.PayResult;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.request2.PayApi;
import com.iqiyi.pay.vip.request.params.QueryRequest;
import com.iqiyi.tracker.RequestTracker;
import com.iqiyi.tracker.TrackRecord;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

public class PollingStrategy implements Interceptor {

    private Handler handler = new Handler(Looper.getMainLooper());
    private long    delayMillis = 3000;
    /**
     * Counts only delayed attempts, because postRetry increments it and an immediate first query
     * does not. It is never reset here, so it keeps growing across invoke calls on one instance.
     */
    private int     retryCount = 0;
    private int     maxRetries;
    private boolean delayed = false;

    public PollingStrategy() {
        // Defaults to one retry, no initial delay and a 3000 ms gap between attempts.
        this(1, false);
    }

    public PollingStrategy(int maxTimes, boolean delayed) {
        this(maxTimes, delayed, 3000);
    }

    public PollingStrategy(int maxTimes, boolean delayed, long duration) {
        this.maxRetries = maxTimes;
        this.delayed = delayed;
        this.delayMillis = duration;
    }

    @Override
    public void invoke(final Interceptor.Callback2 callback) {
        SignCheckTask task = (SignCheckTask) callback;
        final LoadingView loading = task.getContext().getLoading();
        loading.showProgress(4);
        if (this.delayed) {
            postRetry(callback);
        } else {
            checkVip(callback);
        }
    }

    @Override
    public void onResult(Object result) {

    }

    private void postRetry(final Interceptor.Callback2 callback) {
        ++retryCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVip(callback);
            }
        }, delayMillis);
    }

    private void checkVip(final Interceptor.Callback2 callback) {
        final SignCheckTask task = (SignCheckTask) callback;
        final LoadingView loading = task.getContext().getLoading();
        final QueryRequest query = buildRequest(task);
        // The token is set after buildRequest so every subclass's query carries it. This also
        // means buildRequest must return a non-null query.
        query.token = task.payInfo.token;
        Request2<VipProductInfo> request = PayApi.buildQueryRequest(query);
        // The start and end calls share the "Vip-Check-Result" key and must stay paired on both
        // the success and the failure callbacks.
        RequestTracker.start("Vip-Check-Result");
        request.enqueue(new com.velreren.http.core.Callback2<VipProductInfo>() {
            @Override
            public void onSuccess(VipProductInfo response) {
                RequestTracker.end("Vip-Check-Result");
                // The response is stored before branching, so even failed or retried checks leave
                // the latest response on the task.
                task.setResult(response);
                if (response != null && "A00000".equals(response.code)) {
                    loading.dismissLoading();
                    callback.onSuccess();
                } else if (response != null) {
                    // Example with maxRetries 1. If delayed is false, the first query runs
                    // immediately; a non-success gives 0 < 1, so one retry follows after the
                    // delay, and a second non-success gives 1 < 1, which fails. If delayed is
                    // true, the count is already 1 after the first query, so it fails after that
                    // single query.
                    if (retryCount < maxRetries) {
                        postRetry(callback);
                    } else {
                        loading.dismissLoading();
                        callback.onFailure(
                                PayError.checkResultError().setErrorCode(response.code).build());
                    }
                } else {
                    loading.dismissLoading();
                    callback.onFailure(PayError.checkResultError().setErrorCode("data_null").build());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The error is built from the tracker's last record, which is read before the key
                // is ended.
                TrackRecord record = RequestTracker.getLastRecord();
                RequestTracker.end("Vip-Check-Result");
                loading.dismissLoading();
                callback.onFailure(PayError.fromApiResult(record)
                        .setErrorMsg(PayResources
                                .getString(task.getContext(), R.string.p_network_error))
                        .setCause(e).build());
            }
        });
    }

    /**
     * Default query fields, taken from the payment info and the order number. Subclasses override
     * this to change them and must not return null.
     */
    public QueryRequest buildRequest(SignCheckTask task) {
        PayResult param = task.payInfo;
        QueryRequest query = new QueryRequest();
        query.payType = param.payType;
        query.channelCode = param.channelCode;
        query.orderNo = task.orderNo;
        query.appId = param.appId;
        return query;
    }
}
