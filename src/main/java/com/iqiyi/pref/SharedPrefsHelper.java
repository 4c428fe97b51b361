/*
 * Thin static wrappers over Android SharedPreferences. Every getter and setter here uses the file
 * named by SHARED_PREFERENCE_NAME, opened in multi-process mode, and each write is committed
 * immediately.
 */
package com.iqiyi.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsHelper {

    private static final String SHARED_PREFERENCE_NAME = "ImPushSharePreference";

    public static SharedPreferences getPrefs(Context context) {
        return getPrefs(context, SHARED_PREFERENCE_NAME);
    }

    /**
     * An empty or null name selects the app's default preferences instead of a named file.
     */
    public static SharedPreferences getPrefs(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(
                    name,
                    Context.MODE_MULTI_PROCESS
            );
        }
    }

    /************************************boolean int string****************************************/

    public static boolean getBoolean(Context context, String flag, boolean
            defValue) {
        return getPrefs(context).getBoolean(flag, defValue);
    }

    public static String getString(Context context, String flag, String defValue) {
        return getPrefs(context).getString(flag, defValue);
    }

    public static void putBoolean(Context context, String flag, boolean value) {
        // commit writes synchronously, blocking the calling thread until the value is stored.
        getPrefs(context).edit().putBoolean(flag, value).commit();
    }

    public static void putInt(Context context, String flag, int value) {
        getPrefs(context).edit().putInt(flag, value).commit();
    }

    public static void putString(Context context, String flag, String value) {
        getPrefs(context).edit().putString(flag, value).commit();
    }

}
