/*
 * Reads and writes string, int and long values in the SharedPreferences that SharedPrefsHelper
 * returns for a context, fetching that instance on each call.
 */
package com.iqiyi.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.pref.SharedPrefsHelper;

/**
 * Typed access to the push preferences file of SharedPrefsHelper.
 */
public class PushPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return SharedPrefsHelper.getPrefs(context);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() saves to disk in the background, so this returns before the write is stored,
        // while reads right after see the new value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
