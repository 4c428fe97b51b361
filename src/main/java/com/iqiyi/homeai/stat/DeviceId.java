/*
 * Provides one lazily created shared instance that reads the device's Android ID from the secure
 * settings, using the application context it keeps.
 */
package com.iqiyi.homeai.stat;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceId {
    private static volatile DeviceId instance;
    private Context appContext;

    /**
     * Double-checked locking on the volatile field means only the first caller's context is kept;
     * contexts passed by later callers are ignored.
     */
    public static DeviceId getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceId.class) {
                if (instance == null) {
                    instance = new DeviceId(context);
                }
            }
        }
        return instance;
    }

    public DeviceId(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public String getAndroidId() {
        if (this.appContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(this.appContext.getContentResolver(), "android_id");
        // A missing or empty setting yields the four-letter text "null", not a null reference.
        if (TextUtils.isEmpty(id)) {
            return "null";
        }
        return id;
    }
}
