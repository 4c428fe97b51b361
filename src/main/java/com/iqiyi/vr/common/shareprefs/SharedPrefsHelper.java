/*
 * Reads and writes typed preference values by key. Overloads without a file name use the
 * "common_sharedprefs" file, and those with one take it explicitly. Each access fetches its
 * SharedPreferences from MultiProcessPrefs, except setBoolean, which uses
 * Context.getSharedPreferences in private mode. Writes go through an editor and apply(). The
 * numbered methods at the end only forward to other overloads.
 */
package com.iqiyi.vr.common.shareprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.vr.common.shareprefs.multiprocess.MultiProcessPrefs;

public class SharedPrefsHelper {

    /**
     * The four short setters and four short getters delegate to the named-file overloads below,
     * passing "common_sharedprefs".
     */
    public static void setInt(Context context, String key, int value) {
        setInt(context, "common_sharedprefs", key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setBoolean(context, "common_sharedprefs", key, value);
    }

    public static void setString(Context context, String key, String value) {
        setString(context, "common_sharedprefs", key, value);
    }

    public static void setLong(Context context, String key, Long value) {
        setLong(context, "common_sharedprefs", key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, "common_sharedprefs", key, defaultValue);
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return getBoolean(context, "common_sharedprefs", key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, "common_sharedprefs", key, defaultValue);
    }

    public static Long getLong(Context context, String key, Long defaultValue) {
        return getLong(context, "common_sharedprefs", key, defaultValue);
    }

    /**
     * apply() returns nothing, so the caller learns nothing about whether the disk write
     * succeeded.
     */
    public static void setInt(Context context, String prefsName, String key, int value) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Opens the file with Context.getSharedPreferences in MODE_PRIVATE rather than through
     * MultiProcessPrefs, as the other accessors do.
     */
    public static void setBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setString(Context context, String prefsName, String key, String value) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setLong(Context context, String prefsName, String key, long value) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent. A value stored under the key with another type
     * makes the call throw ClassCastException.
     */
    public static int getInt(Context context, String prefsName, String key, int defaultValue) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        return sp.getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String prefsName, String key,
            boolean defaultValue) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        return sp.getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String prefsName, String key,
            String defaultValue) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        return sp.getString(key, defaultValue);
    }

    public static long getLong(Context context, String prefsName, String key, long defaultValue) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        return sp.getLong(key, defaultValue);
    }

    /**
     * Removes the key through apply(), and removing an absent key leaves the file unchanged.
     */
    public static void remove(Context context, String prefsName, String key) {
        SharedPreferences sp = MultiProcessPrefs.getSharedPreferences(context, prefsName);
        sp.edit().remove(key).apply();
    }

    /**
     * Same as getBoolean with an explicit file name.
     */
    public static boolean getBoolean3(Context context, String prefsName, String key, boolean defaultValue) {
        return getBoolean(context, prefsName, key, defaultValue);
    }

    /**
     * Reads from "common_sharedprefs" through the Boolean overload, whose result is unboxed here.
     */
    public static boolean getBoolean4(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    /**
     * Reads a long from "common_sharedprefs" through the boxed Long overload.
     */
    public static long getLong4(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    /**
     * Same as remove.
     */
    public static void remove3(Context context, String prefsName, String key) {
        remove(context, prefsName, key);
    }
}
