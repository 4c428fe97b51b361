package org.velreren.basecore.utils;

import android.content.Context;

/**
 * The app's preferences helper under the get/set names.
 */
public class SharedPrefsUtils extends SharedPreferencesHelper {

    public static String get(Context context, String key) {
        // A missing key or a null context gives "".
        return getString(context, key, "");
    }

    public static void set(Context context, String key, String value) {
        // A null context writes nothing.
        putString(context, key, value);
    }
}
