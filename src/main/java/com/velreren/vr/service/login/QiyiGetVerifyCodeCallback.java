/*
 * Reports a verify-code request outcome: success, network error, failure code, or response JSON
 * passed to onNeedVcode.
 */
package com.velreren.vr.service.login;

public interface QiyiGetVerifyCodeCallback
{
    void onSuccess();

    void onNetworkError();

    void onFailed(String code);

    void onNeedVcode(String responseJson);
}
