package com.qualafen.crashreporter.util;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Logging of the crash reporter; lines go through DebugLog.
 */
public class Logger {

    /**
     * Hands the tag and the message parts to DebugLog.log unchanged.
     */
    public static void log(String tag, Object... msgs) {
        DebugLog.log(tag, msgs);
    }
}
