/*
 * Static helpers that read, write and remove long and string values. Every call goes through
 * getPreferences, which picks either the default preference file or a named private one.
 */
package com.iqiyi.security.fingerprint.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefs {

    public static long getLong(Context context, String name, long defaultValue) {
        return getDefaultPreferences(context).getLong(name, defaultValue);
    }

    public static String getString(Context context, String name, String defaultValue) {
        return getDefaultPreferences(context).getString(name, defaultValue);
    }

    public static void putLong(Context context, String name, long value) {
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        getDefaultPreferences(context).edit().putLong(name, value).commit();
    }

    public static void putString(Context context, String name, String value) {
        getDefaultPreferences(context).edit().putString(name, value).commit();
    }

    public static void remove(Context context, String name) {
        getDefaultPreferences(context).edit().remove(name).commit();
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        // The null name makes getPreferences fall back to the default shared preferences.
        return getPreferences(context, null);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // Null and "" both select the default file; any other name opens a MODE_PRIVATE file of
        // that name.
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager
                    .getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences( name, Context.MODE_PRIVATE);
    }
}
