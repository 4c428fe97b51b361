package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Outcomes a login attempt reports; every call comes with a response or message where one applies.
 */
public interface LoginCallback {

    void onQrRequired();

    void onVerifyRequired();

    void onLoginSuccess(UserInfo.LoginResponse response);

    void onNetworkError();

    void onLoginFinished();

    void onLoginFailed(UserInfo.LoginResponse response);

    void onLoginCancelled(UserInfo.LoginResponse response);

    void onWarning(String message);

    void onError(String message);

    void onNotice(String message);
}
