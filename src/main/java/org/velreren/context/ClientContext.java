package org.velreren.context;

/**
 * Client identity for analytics: the device's open id stands as both uid and device id.
 */
public class ClientContext extends QyContext {

    public static String getUid() {
        // Empty until the app context is set, or when the device gives no id.
        return appContext == null ? "" : getOpenUDID(appContext);
    }

    public static String getDeviceId() {
        // Same value as the uid.
        return getUid();
    }
}
