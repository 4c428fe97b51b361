/*
 * Static logging wrappers over android.util.Log, all silenced by the shared enabled flag that
 * LiveChatLogConfig sets; null messages are dropped.
 */
package com.iqiyi.livechat.common;

import android.util.Log;

public class ChatLogger {

    public static boolean enabled = true;

    /**
     * Logs under one fixed tag, unlike the two tagged variants.
     */
    public static final void logDebug(String message) {
        if (enabled && message != null) {
            Log.d("LiveChatSDK", message);
        }
    }

    public static final void logError(String tag, String message) {
        if (enabled && message != null) {
            Log.e(tag, message);
        }
    }

    public static final void logDebugTagged(String tag, String message) {
        if (enabled && message != null) {
            Log.d(tag, message);
        }
    }
}
