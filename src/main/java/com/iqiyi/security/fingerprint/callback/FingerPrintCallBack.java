/*
 * Receives the result of a fingerprint request: either the value or an error text.
 */
package com.iqiyi.security.fingerprint.callback;

public interface FingerPrintCallBack {
    void onSuccess(String fingerprint);

    void onFailed(String errorMsg);
}
