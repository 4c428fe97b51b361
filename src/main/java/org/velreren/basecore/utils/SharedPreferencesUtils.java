/*
 * Stores a boolean under a key in the named preferences file, written in the background with
 * apply.
 */
package org.velreren.basecore.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    public static void save(Context context, String key, boolean value, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
