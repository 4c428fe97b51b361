/*
 * Thin static wrappers that pass the debug-mode check and tagged log lines through to DebugLog.
 */
package com.velreren.baselib.support;

import org.velreren.android.corejar.debug.DebugLog;

public class Log2 {

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, String log) {
        DebugLog.log(tag, log);
    }

}
