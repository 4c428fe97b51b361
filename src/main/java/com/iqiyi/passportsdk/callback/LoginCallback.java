/*
 * Login lifecycle callbacks: start, finish, cancel, or error with code and message.
 */
package com.iqiyi.passportsdk.callback;

/**
 * Login result callback
 */
public interface LoginCallback {
    void onStart();

    void onFinish();

    void onCancel();

    void onError(String errCode, String errMsg);
}
