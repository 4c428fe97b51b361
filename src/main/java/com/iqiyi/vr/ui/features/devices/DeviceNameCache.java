/*
 * Remembers one name per integer key, and stores a blank instead of a name that repeats the
 * previously stored one.
 */
package com.iqiyi.vr.ui.features.devices;

import android.util.ArrayMap;

import java.util.Map;

public class DeviceNameCache {
    private static DeviceNameCache instance;
    private static Map<Integer, String> nameCache;
    private static String lastName = "";

    public static DeviceNameCache getInstance() {
        if (instance == null) {
            instance = new DeviceNameCache();
            nameCache = new ArrayMap<>();
        }
        return instance;
    }

    public void putName(int clickRate, String name) {
        // Only the first put for a key counts; later puts for that key are ignored.
        if (!nameCache.containsKey(clickRate)) {
            // Example: putName(1, "ab") then putName(2, "ab") stores "" for key 2 and keeps
            // lastName as "ab".
            if (lastName.contentEquals(name) || lastName.contentEquals(name.toUpperCase())) {
                nameCache.put(clickRate, "");
            } else {
                lastName = name;
                nameCache.put(clickRate, name);
            }

        }
    }

    public String getName(int clickRate) {
        if (!nameCache.containsKey(clickRate)) {
            // Unknown keys read as an empty string, the same as a blanked repeat.
            return "";
        } else {
            return nameCache.get(clickRate);
        }
    }
}
