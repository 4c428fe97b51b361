package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences helper with a file name of the caller's choice.
 */
public class SharedPreferencesUtil extends SharedPreferencesHelper {

    /**
     * Writes at once (commit) when commitNow is set, otherwise in the background (apply).
     */
    public static void putString(Context context, String key, String value, String fileName, boolean commitNow) {
        // The context must not be null here.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value);
        if (commitNow) {
            // commit blocks until written and its result is not checked; apply returns at once.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
