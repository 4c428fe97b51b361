// Stand-in for the assistant SDK's log switch.
package com.baidu.duersdk.utils;

public class AppLogger {
    private static boolean debug;

    public static void setDEBUG(boolean debug) {
        AppLogger.debug = debug;
    }

}
