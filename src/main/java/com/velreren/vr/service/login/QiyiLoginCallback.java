/*
 * Reports a login outcome: success, network error, failure code, or the vcode, new-device,
 * new-device H5 and insecure follow-up cases.
 */
package com.velreren.vr.service.login;

public interface QiyiLoginCallback
{
    void onSuccess();

    void onNetworkError();

    void onFailed(String code);

    void onNeedVcode(String responseJson);
    void onNewDevice();
    void onNewDeviceH5();
    void onInsecure(String responseJson);
}
