/*
 * Dialog surface a pay flow can call: a retry-or-cancel prompt, an info dialog with a dismiss
 * callback, and a loading indicator.
 */
package com.iqiyi.pay.core;

public interface DialogHost {

    interface RetryListener {
        void onRetry();
        void onCancel();
    }

    interface DismissListener {
        void onDismiss();
    }

    void showRetryDialog(String message, RetryListener listener);

    void showInfoDialog(String message, String msg, DismissListener listener);

    void showLoading(String message);

    void dismissLoading();

}
