/*
 * Reports a plain request outcome: success, network error, or failure with a code.
 */
package com.velreren.vr.service.login;

public interface QiyiRequestCallback
{
    void onSuccess();

    void onNetworkError();

    void onFailed(String code);
}
