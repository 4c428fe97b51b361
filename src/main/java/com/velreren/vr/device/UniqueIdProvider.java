package com.velreren.vr.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation: made once, kept in the app's preferences.
 */
public class UniqueIdProvider {
    private static String id;

    public static boolean isInitialized() {
        return id != null;
    }

    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("unique_id", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
    }

    public static String getId() {
        return id;
    }
}
