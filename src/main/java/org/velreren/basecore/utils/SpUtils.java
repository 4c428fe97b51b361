/*
 * Typed read, write and remove helpers over a preferences file the caller names on each call. The
 * overload is chosen by the Java type of the value or default, so a key must be read with the type
 * it was written with. Reading a string key through the int overload makes SharedPreferences throw
 * ClassCastException.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named preferences file, by key.
 */
public class SpUtils {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Every write and every remove uses apply: the call returns at once and the file is written in
     * the background.
     */
    public static void save(Context context, String key, String value, String name) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value, String name) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value, String name) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, long value, String name) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    /**
     * Example: get(ctx, "k", 0L, "f") selects the long overload, while a bare 0 would select the
     * int one.
     */
    public static String get(Context context, String key, String defaultValue, String name) {
        return prefs(context, name).getString(key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue, String name) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue, String name) {
        return prefs(context, name).getBoolean(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue, String name) {
        return prefs(context, name).getLong(key, defaultValue);
    }

    public static void remove(Context context, String key, String name) {
        prefs(context, name).edit().remove(key).apply();
    }
}
