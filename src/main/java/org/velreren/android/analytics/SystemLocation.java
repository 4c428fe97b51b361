/*
 * Reads the stored latitude and longitude strings from shared preferences through a lazily created
 * singleton.
 */
package org.velreren.android.analytics;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesUtil;

public class SystemLocation {
    private String tag = "SystemLocationManager";
    private static SystemLocation instance;

    private SystemLocation() {
    }

    public static SystemLocation getInstance() {
        // Creation happens under the class lock, so concurrent first calls build a single
        // instance.
        synchronized (SystemLocation.class) {
            if (instance == null) {
                instance = new SystemLocation();
            }
        }
        return instance;
    }

    /**
     * A null context gives two empty strings instead of touching preferences; missing keys fall
     * back to the "" default passed for each.
     */
    public String[] getLocation(Context context) {
        if (context == null){
            return new String[]{"", ""};
        }
        //返回 {纬度, 经度}
        return new String[]{SharedPreferencesUtil.getString(context, "key_system_location_latitude", ""),
                SharedPreferencesUtil.getString(context, "key_system_location_longitude", "")};
    }
}
