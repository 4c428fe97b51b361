package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * What the pingback library asks the app for: identity, device and client values sent with each
 * pingback.
 */
public interface PingbackContext {

    String getUid();

    String getDeviceId();

    Context getAppContext();

    String getSdkPlatform();

    String getUserToken();

    String getLoginType();

    String getAppKey();

    String getQiyiId();

    String getMacAddress();

    String getImei();

    String getProductCode();

    String getAreaCode();

    /**
     * Returned as one string, unlike LocationHelper's two-element array.
     */
    String getLocation();
}
