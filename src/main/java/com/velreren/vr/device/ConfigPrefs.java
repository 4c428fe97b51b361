/*
 * Wraps one private SharedPreferences file, "ivr_config", in a lazily built process-wide singleton
 * that reads and writes string values. The instance binds to the application object from
 * VRApplication, so that object must exist before the first getInstance call.
 */
package com.velreren.vr.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.vr.app.VRApplication;

public class ConfigPrefs {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ConfigPrefs instance = null;
    private SharedPreferences preferences = null;

    private ConfigPrefs(Context context) {
        preferences = context.getSharedPreferences("ivr_config", Context.MODE_PRIVATE);
    }

    public static ConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (ConfigPrefs.class) {
                if (instance == null) {
                    instance = new ConfigPrefs(VRApplication.getInstance());
                }
            }
        }

        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }
}
