/*
 * Lazily creates one process-wide store that writes string values to private shared preferences.
 */
package org.velreren.android.storage;

import android.content.Context;

/**
 * Values shared across the app's modules, kept in the "data_store" preferences file.
 */
public class DataStore {
    private static DataStore instance;

    private final Context context;

    private DataStore(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity
        // passed to the first call; later calls ignore their context.
        this.context = context.getApplicationContext();
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        context.getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
