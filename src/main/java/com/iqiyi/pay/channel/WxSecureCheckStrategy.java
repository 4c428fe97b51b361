/*
 * Polls the VIP check-result endpoint for a WeChat secure payment, always waiting three seconds
 * before each query. invoke resets the retry count and schedules the first attempt. checkVip sends
 * the query from buildRequest, and on a non-success response with a body it schedules another
 * attempt while fewer than two have run. A final non-success response goes through showFailure,
 * which prefers the server's message and otherwise uses a bundled resource string.
 */
package com.iqiyi.pay.channel;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.request2.PayApi;
import com.iqiyi.pay.vip.request.params.QueryRequest;
import com.iqiyi.tracker.RequestTracker;
import com.iqiyi.tracker.TrackRecord;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

public class WxSecureCheckStrategy implements Interceptor {
    private int     retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void invoke(final Interceptor.Callback2 callback) {
        SignCheckTask task = (SignCheckTask) callback;
        final LoadingView loading = task.getContext().getLoading();
        loading.showProgress(4);
        // Resetting here gives each invocation a fresh budget of two attempts, even when the
        // instance is reused.
        retryCount = 0;
        postRetry(callback);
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
        }, 3000);
    }

    private void checkVip(final Interceptor.Callback2 callback) {
        final SignCheckTask task = (SignCheckTask) callback;
        final LoadingView loading = task.getContext().getLoading();
        // buildRequest yields null when payment info is missing, and that null is passed on to
        // buildQueryRequest as is.
        Request2<VipProductInfo> request = PayApi.buildQueryRequest(buildRequest(task));
        RequestTracker.start("Vip-Check-Result");
        request.enqueue(new com.velreren.http.core.Callback2<VipProductInfo>() {
            @Override
            public void onSuccess(VipProductInfo response) {
                RequestTracker.end("Vip-Check-Result");
                task.setResult(response);
                if (response != null && "A00000".equals(response.code)) {
                    loading.dismissLoading();
                    callback.onSuccess();
                } else if (retryCount < 2 && response != null) {
                    postRetry(callback);
                } else if (response != null) {
                    loading.dismissLoading();
                    showFailure(task, response);
                } else {
                    loading.dismissLoading();
                    callback.onFailure(PayError.checkResultError().setErrorCode("data_null")
                            .build());
                }
            }

            @Override
            public void onFailure(Exception e) {
                loading.dismissLoading();
                TrackRecord record = RequestTracker.getLastRecord();
                RequestTracker.end("Vip-Check-Result");
                callback.onFailure(PayError.fromApiResult(record)
                        .setErrorMsg(PayResources
                                .getString(task.getContext(), R.string.p_network_error))
                        .setCause(e).build());
            }
        });
    }


    /**
     * Reports the final failure straight to the task. It uses the server message when that message
     * is non-empty, and otherwise a bundled resource string.
     */
    private void showFailure(SignCheckTask task, VipProductInfo response) {
        if (!StringUtils.isEmpty(response.message)) {
            task.onFailure(
                    PayError.checkResultError().setErrorMsg(response.message).build());
        } else {
            String text = PayResources.getString(task.getContext(),
                    R.string.p_wx_bindsuccess_payfaild);
            task.onFailure(PayError.checkResultError().setErrorMsg(text).build());
        }
    }

    public QueryRequest buildRequest(SignCheckTask task) {
        if (task.payInfo == null) {
            return null;
        }
        QueryRequest query = new QueryRequest();
        query.extData = task.payInfo.extData;
        query.channelCode = task.payInfo.channelCode;
        // A fixed literal replaces the task's order number in this query.
        query.orderNo = "wxsecure";
        query.appId = task.payInfo.appId;
        query.productType = task.payInfo.productType;
        query.payType = task.payInfo.payType;
        return query;
    }
}
