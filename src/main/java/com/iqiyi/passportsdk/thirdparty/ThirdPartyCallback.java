/*
 * Receives the outcome of a third-party login: a start signal, then one call per result code or
 * sync step.
 */
package com.iqiyi.passportsdk.thirdparty;

/**
 * 第三方登录结果回调，由 {@link ThirdPartyLogin} 按返回码分发
 */
public interface ThirdPartyCallback {
    void onStart();

    void onFailure();

    void onAccountLocked();

    void onTokenExpired();

    void onPasswordRequired();

    void onRedirect(String url);

    void onVerifyRequired(String code, String msg);

    void onSyncSuccess();

    void onWarning(String code, String msg);
}
