/*
 * Login screen view: success, message with URL, loading state, error and network error.
 */
package com.iqiyi.passportsdk.common;

public interface LoginView {
    void showSuccess();
    void showMessage(String msg, String url);
    void showLoading();
    void hideLoading();
    void showError(String error);
    void showNetworkError();
}
