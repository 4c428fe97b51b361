/*
 * Common base for the polling-pay steps. invoke checks that the callback is a PollingPay whose
 * context offers a DialogHost, failing with code 37 otherwise, and only then calls the subclass's
 * doPay with the shared dispatcher. The DialogHost kept from that lookup backs the retry, message
 * and loading helpers, so those helpers work only after an invoke has passed its checks. A depth
 * counter ties showLoading, popStep and finishChain together around one loading dialog.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.pay.core.DialogHost;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.invoke.Interceptor;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.billing.PayResultDispatcher;

public abstract class BasePayHandler implements Interceptor {
    /**
     * 0 means showLoading has not shown a dialog yet; showLoading raises it to 1 and finishChain
     * resets it to 0.
     */
    private int retryDepth = 0;
    private DialogHost extraView;

    protected abstract void doPay(PollingPay chain, PayResultDispatcher abService, PayContext payContext);

    @Override
    public void invoke(final Interceptor.Callback2 callback) {
        PollingPay chain = null;
        PayContext payContext = null;
        if (callback instanceof PollingPay) {
            chain = (PollingPay) callback;
            payContext = chain.getContext();
        }
        if (chain == null) {
            callback.onFailure(PayError.fromCode(37).setReportInfo("not a GooglePay instance").build());
            return;
        }
        if (payContext == null) {
            callback.onFailure(PayError.fromCode(37).setReportInfo("payContext can not be null").build());
            return;
        }
        extraView = payContext.getService(DialogHost.class);
        if (extraView == null) {
            callback.onFailure(PayError.fromCode(37).setReportInfo("IIabExtraView can not be null").build());
            return;
        }
        doPay(chain, PayResultDispatcher.getInstance(), payContext);
    }

    @Override
    public void onResult(Object result) {
    }

    protected DialogHost getExtraView() {
        return extraView;
    }

    /**
     * Retry re-runs the whole invoke with the same callback, so the base checks and doPay run
     * again; cancel fails the callback with code 31.
     */
    protected void showRetryDialog(String message, final Callback2 callback, final LoadingView loading) {
        extraView.showRetryDialog(message, new DialogHost.RetryListener() {
            @Override
            public void onRetry() {
                invoke(callback);
            }

            @Override
            public void onCancel() {
                callback.onFailure(PayError.fromCode(31).setReportInfo("user cancel retry").build());
            }
        });
    }

    protected void showMessage(String title, String message, DialogHost.DismissListener listener) {
        extraView.showInfoDialog(title, message, listener);
    }

    /**
     * The message goes in as the title argument and null as the message body.
     */
    protected void showMessage(String message, DialogHost.DismissListener listener) {
        showMessage(message, null, listener);
    }

    // Only the first caller actually shows the loading dialog.
    protected void showLoading(String message) {
        if (retryDepth == 0) {
            retryDepth += 1;
            DialogHost host = extraView;
            host.showLoading(message);
        }
    }

    /**
     * From depth 1 this drops to 0 and calls finishChain. From 0 it goes to -1, which is still <=
     * 0, so finishChain runs and resets the depth to 0.
     */
    protected void popStep() {
        retryDepth -= 1;
        if (retryDepth <= 0) {
            finishChain();
        }
    }

    /**
     * Resetting the depth lets the next showLoading show the dialog again; the host's loading is
     * dismissed whatever the depth was.
     */
    protected void finishChain() {
        retryDepth = 0;
        getExtraView().dismissLoading();
    }
}
