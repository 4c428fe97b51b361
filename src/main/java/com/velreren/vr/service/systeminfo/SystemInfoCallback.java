/*
 * Callbacks that report image saves, phone calls, network and volume changes, and player SDK
 * download results.
 */
package com.velreren.vr.service.systeminfo;

public interface SystemInfoCallback {
    void onSaveImage(boolean status);

    void onPhoneCall();

    void onNetworkChanged();

    void onVolumeChanged(float value);

    void onPlayerSDKDownloaded(int code);
}
