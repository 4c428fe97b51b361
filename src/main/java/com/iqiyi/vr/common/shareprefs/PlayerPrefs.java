/*
 * Stores player settings in a per-package preferences file, delegating each typed read or write to
 * SharedPrefsHelper with that file's name.
 */
package com.iqiyi.vr.common.shareprefs;

import android.content.Context;

public class PlayerPrefs {

    /**
     * For example, package a.b gives the file a.b.v2.playerprefs, so each app package gets its own
     * file.
     */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + ".v2.playerprefs";
    }

    public static void setInt(Context context, String key, int value) {
        SharedPrefsHelper.setInt(context, getPrefsName(context), key, value);
    }

    /**
     * SharedPrefsHelper opens this file with Context.getSharedPreferences for booleans, while the
     * reads go through MultiProcessPrefs.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPrefsHelper.setBoolean(context, getPrefsName(context), key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedPrefsHelper.getInt(context, getPrefsName(context), key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedPrefsHelper.getBoolean(context, getPrefsName(context), key, defaultValue);
    }
    public static String getString(Context context, String key, String defaultValue) {
        return SharedPrefsHelper.getString(context, getPrefsName(context), key, defaultValue);
    }
}
