/*
 * Lists the outcomes a credential login can report, from success and failure to requests for SMS,
 * image or second verification; ThirdPartyLoginPresenter turns each one into a view change.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

public interface LoginCallback {

    void onNewDevice();

    void onNeedVerify();

    void onSuccess(UserInfo.LoginResponse response);

    void onNeedSecondVerify();

    void onNetworkError();

    void onFailed(UserInfo.LoginResponse response);

    void onVerifyCodeRequired(UserInfo.LoginResponse response);

    void onNeedImageVerify(String message);

    void onWarning(String message);

    void onErrorCode(String message);
}
