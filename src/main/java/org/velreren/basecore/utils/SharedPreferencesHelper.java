/*
 * Static, typed access to the single "default_sharePreference" file. Every method accepts a null
 * context: getters then return the caller's default and putters do nothing. Writes use apply, so
 * they take effect in memory at once and reach disk in the background.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences file.
 */
public class SharedPreferencesHelper {
    public static final String FILE_NAME = "default_sharePreference";

    /**
     * Looked up on each call; the platform hands back the same SharedPreferences object for the
     * same file name.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return context == null ? defValue : preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            preferences(context).edit().putString(key, value).apply();
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        return context == null ? defValue : preferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context == null ? defValue : preferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            preferences(context).edit().putLong(key, value).apply();
        }
    }
}
