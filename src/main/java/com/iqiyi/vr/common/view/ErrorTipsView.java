/*
 * Wraps a TipsView that starts out as a network-error prompt with a retry button, then lets
 * callers restyle that same view for an empty result or for a numeric error code. Showing, hiding
 * and the retry callback all pass straight through to the wrapped view, so the content methods can
 * be called whether or not it is currently shown.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;

public class ErrorTipsView {
    private TipsView statusView;

    /**
     * Text, icon and retry label are set before the listener, giving the default network-error
     * look.
     */
    public ErrorTipsView(Context context, ViewGroup root, final RetryListener listener) {
        statusView = new TipsView(context, root);
        statusView.setTextResource(R.string.network_error_tips)
                .setIconResource(R.drawable.common_icon_internetproblem)
                .setRetryTextResource(R.string.retry_network);

        setRetryListener(listener);
    }

    /**
     * Swaps the icon and hides retry; showErrorTips later changes only text and retry visibility,
     * so this icon stays in place after a switch to an error message.
     */
    public void showNoData(Context context) {
        statusView.setIconResource(R.drawable.search_icon_nofound)
                .setText(context.getString(R.string.no_data))
                .setRetryVisibility(View.GONE);
    }

    /**
     * Only code 16 hides the retry button; any code not listed falls to the default message with
     * retry shown.
     */
    public void showErrorTips(int err) {
        switch (err) {
            case 11:
                statusView.setTextResource(R.string.errortips_no_network);
                statusView.setRetryVisibility(View.VISIBLE);
                break;
            case 13:
                statusView.setTextResource(R.string.errortips_timeout);
                statusView.setRetryVisibility(View.VISIBLE);
                break;
            case 16:
                statusView.setTextResource(R.string.data_abnormal_try_later);
                statusView.setRetryVisibility(View.GONE);
                break;
            case 36:
                statusView.setTextResource(R.string.errortips_invalid);
                statusView.setRetryVisibility(View.VISIBLE);
                break;
            default:
                statusView.setTextResource(R.string.search_net_error);
                statusView.setRetryVisibility(View.VISIBLE);
        }
    }

    public void setRetryListener(final RetryListener listener) {
        if (statusView != null) {
            // The adapter hands the clicked view to the caller's RetryListener.
            statusView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry(v);
                }
            });
        }
    }

    public void show() {
        if (statusView != null) {
            statusView.show();
        }
    }

    public void hide() {
        if (statusView != null) {
            statusView.hide();
        }
    }

    public boolean isShowing() {
        return statusView != null && statusView.isShowing();
    }

    public static interface RetryListener {
        void onRetry(View view);
    }
}
