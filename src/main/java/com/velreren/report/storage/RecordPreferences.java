/*
 * Wraps the SharedPreferences file LOGRECORD-PRIVATE opened in multi-process mode, so reads pick
 * up values such as FEEDBACK_SEND_COMPLETE written by other processes. getInstance builds a fresh
 * wrapper on every call and overwrites the static instance instead of reusing it.
 */
package com.velreren.report.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordPreferences {
    private static Context appContext;
    private static RecordPreferences instance;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    public RecordPreferences(Context context, SharedPreferences pref) {
        appContext = context;
        preferences = pref;
        editor = preferences.edit();
    }

    public static RecordPreferences getInstance(Context context) {
        appContext = context;
        instance = new RecordPreferences(context, "LOGRECORD-PRIVATE");
        return instance;
    }

    /**
     * Opens the file with multi-process and private modes.
     */
    public RecordPreferences(Context context, String name) {
        this(context, context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored before putBoolean returns.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
