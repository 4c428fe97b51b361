/*
 * Receives login-change and 3D-login-result events from LoginBridge's info listeners.
 */
package com.iqiyi.vr.common.passport;

public interface LoginBridgeCallback {
    void onLoginInfoChanged();
    void onLogin3DFinished(int result);
}
