package org.velreren.pluginlibrary.utils;

import android.content.Context;

/**
 * Context helpers of the plugin library; without plugins the original context is the one given.
 */
public class ContextUtils {

    public static Context getOriginalContext(Context context) {
        return context;
    }

    /**
     * A new ResourcesTool on each call, bound to the given context.
     */
    public static ResourcesTool getHostResourceTool(Context context) {
        return new ResourcesTool(context);
    }
}
