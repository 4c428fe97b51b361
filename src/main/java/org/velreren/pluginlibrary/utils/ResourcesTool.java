package org.velreren.pluginlibrary.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name (0 when there is none).
 */
public class ResourcesTool {
    private final Context context;

    public ResourcesTool(Context context) {
        this.context = context;
    }

    public int getResourceIdForID(String name) {
        // Names are looked up in the context's own package, by name on each call.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public int getResourceIdForString(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
