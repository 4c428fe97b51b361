/*
 * Static accessors for device identifiers: IMEI and MAC come from ContextUtils and the open id is
 * the Android ID from Settings.Secure, each an empty string rather than null when missing.
 */
package org.velreren.context;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers the app sends with its requests.
 */
public class QyContext extends AppContextHolder {

    public static String getImei(Context context) {
        return ContextUtils.getImeiFromSystem(context);
    }

    public static String getMacAddress(Context context) {
        return ContextUtils.getMacFromSystem(context);
    }

    public static String getOpenUDID(Context context) {
        // A null context and a null Android ID both give an empty string.
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
