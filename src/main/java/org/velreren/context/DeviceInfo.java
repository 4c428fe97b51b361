package org.velreren.context;

import android.content.Context;

import org.velreren.context.device.DeviceIds;

/**
 * Device identifiers under the DeviceInfo name (IMEI and MAC as QyContext gives them).
 */
public class DeviceInfo extends QyContext {

    public static String getIdentifier(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    public static String getExtraInfo(Context context) {
        // Same value as QyContext.getOpenUDID: the ANDROID_ID, or "".
        return getOpenUDID(context);
    }
}
