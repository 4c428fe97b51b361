/*
 * A lazily created, process-wide singleton over shared preferences that holds the application
 * context, not the context passed in. put always writes to the default file with apply, while get
 * reads from whichever file the caller names. A value that was put is therefore seen by get only
 * when that file name is passed.
 */
package org.velreren.basecore.storage.prefs;

import android.content.Context;

/**
 * String values in shared preferences files; put writes to "default_sharePreference".
 */
public class PreferenceStore {
    private static final String DEFAULT_FILE = "default_sharePreference";
    private static PreferenceStore instance;

    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String get(String key, String defValue, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
