/*
 * One-method callback; the result fragment hands one to its error view to reload.
 */
package com.iqiyi.vr.ui.features.search.result.callback;

public interface RetryCallback {
    void onRetry();
}
