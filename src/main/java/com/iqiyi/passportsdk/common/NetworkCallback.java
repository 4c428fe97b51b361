/*
 * Network request outcome: failure with code and message, success, or network error.
 */
package com.iqiyi.passportsdk.common;

public interface NetworkCallback {
    void onFailed(String code, String errorMsg);
    void onSuccess();
    void onNetworkError();
}
