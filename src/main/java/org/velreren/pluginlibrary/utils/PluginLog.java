package org.velreren.pluginlibrary.utils;

/**
 * Debug switch of the plugin library's logging.
 */
public class PluginLog {
    /**
     * Debug is off until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }
}
