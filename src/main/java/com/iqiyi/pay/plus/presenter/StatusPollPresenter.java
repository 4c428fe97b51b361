/*
 * Loads home-page balance data and, while the server keeps reporting status "2", schedules further
 * silent fetches on the main thread through a Handler. refresh, or run, starts a fetch with the
 * loading indicator shown. The response callback decides whether to post a delayed message, and
 * PollHandler turns that message back into fetchStatus(false). retryCount is never reset, so the
 * retry cap covers the presenter's whole lifetime. onBack drops any pending message, which stops
 * the chain.
 */
package com.iqiyi.pay.plus.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.pay.plus.request.PlusApi;
import com.iqiyi.pay.plus.contract.ResultContract;
import com.iqiyi.pay.plus.model.BalanceInfo;

import java.lang.ref.WeakReference;

/*
 * 拉取首页数据；状态为 "2" 时延时重新拉取，最多 5 次
 */
public class StatusPollPresenter implements ResultContract.Presenter {
    private ResultContract.View2 view;
    private Handler handler;
    private boolean shouldPoll = true;
    /**
     * Counts delayed re-fetches already scheduled; once it reaches 5, status "2" no longer
     * schedules another.
     */
    private int retryCount = 0;

    public StatusPollPresenter(ResultContract.View2 view) {
        this.view = view;
        handler = new PollHandler(this);
        view.accept(this);
    }

    @Override
    public void run() {
        refresh();
    }

    public void refresh() {
        // Fetches started by the user show the loading indicator; fetches fired by PollHandler
        // pass false and run silently.
        fetchStatus(true);
    }

    private void fetchStatus(final boolean showLoading) {
        Request2<BalanceInfo> request = PlusApi.getHomeIndex();
        if (showLoading) {
            view.showLoading();
        }
        request.enqueue(new ResponseListener<BalanceInfo>() {
            @Override
            public void onResponse(BalanceInfo result) {
                if (showLoading) {
                    view.hideLoading();
                }
                shouldPoll = false;
                if (result != null && "SUC00000".equals(result.code)) {
                    view.showItem(result);
                    // Status "0" hides the empty state only when the first record exists and is
                    // confirmed; an empty or missing record list leaves it unchanged.
                    if ("0".equals(result.status)) {
                        if (result.detail != null &&
                                result.detail.records != null &&
                                !result.detail.records.isEmpty() &&
                                result.detail.records.get(0).confirmed) {
                            view.hideEmpty();
                        }
                    } else if ("2".equals(result.status) && retryCount < 5) {
                        shouldPoll = true;
                        retryCount++;
                        // Sends message 0 after 5000 ms, which PollHandler turns into
                        // fetchStatus(false).
                        handler.sendEmptyMessageDelayed(0, 5 * 1000);
                    }
                } else {
                    view.setLoading(false);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                view.hideLoading();
                view.setLoading(false);
                ErrorLogger.log(error);
            }
        });
    }

    @Override
    public void onBack() {
        // Passing null removes every pending message and callback, so no further poll fires after
        // the user leaves.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler is static and holds the presenter only weakly, so a pending delayed message does
     * not keep the presenter or its view reachable.
     */
    private static class PollHandler extends Handler {
        WeakReference<StatusPollPresenter> presenterRef;

        private PollHandler(StatusPollPresenter presenter) {
            // Bound to the main looper, so each polled fetchStatus and the view calls that follow
            // run on the UI thread.
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StatusPollPresenter presenter = presenterRef.get();
            // If the presenter has already been collected, the message is dropped and polling
            // ends.
            if (presenter != null) {
                presenter.fetchStatus(false);
            }
        }
    }
}
