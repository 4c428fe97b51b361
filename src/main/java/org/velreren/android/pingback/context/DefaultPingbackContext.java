/*
 * Supplies pingback identity, device and locale values by delegating each getter to shared
 * client-wide sources: ClientContext, PingbackParameters, PlatformConfig and DeviceIds. It keeps
 * no state of its own, so each call reads the current value. The getters that pass getAppContext()
 * onward depend on ClientContext.appContext having been set.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.context.ClientContext;
import org.velreren.context.config.PlatformConfig;
import org.velreren.context.device.DeviceIds;

/**
 * Default implementation for PingbackContext.
 */
public class DefaultPingbackContext implements PingbackContext {

    @Override
    public String getUid() {
        return ClientContext.getUid();
    }

    @Override
    public String getDeviceId() {
        return ClientContext.getDeviceId();
    }

    @Override
    public Context getAppContext() {
        return ClientContext.appContext;
    }

    @Override
    public String getSdkPlatform() {
        // Despite the method name, this returns the locale code from PingbackParameters, or ""
        // when none is available.
        return PingbackParameters.getDeviceInfo();
    }

    @Override
    public String getUserToken() {
        // Returns "" when no passport module is registered or it reports no user id.
        return PingbackParameters.getPassportUid();
    }

    @Override
    public String getLoginType() {
        return PingbackParameters.getLoginType();
    }

    @Override
    public String getAppKey() {
        return PlatformConfig.appLabel;
    }

    @Override
    public String getQiyiId() {
        return DeviceIds.getQyIdV2(getAppContext());
    }

    @Override
    public String getMacAddress() {
        return ClientContext.getMacAddress(getAppContext());
    }

    @Override
    public String getImei() {
        return ClientContext.getImei(getAppContext());
    }

    @Override
    public String getProductCode() {
        return PingbackParameters.getProductVersionCode(getAppContext());
    }

    @Override
    public String getAreaCode() {
        return PingbackParameters.getSavedArea(getAppContext());
    }

    @Override
    public String getLocation() {
        return PingbackParameters.getLocation(getAppContext());
    }

}
