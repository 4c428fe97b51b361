/*
 * Writes debug and error lines to the Android log under one fixed tag, with the caller's tag in
 * brackets in front of the message. The message parts are varargs joined with no separator, so
 * callers must add their own spacing.
 */
package com.iqiyi.push.log;

import android.util.Log;

import com.iqiyi.push.PushStrings;

public class PushLogger {

    private static final String LOG_TAG_PREFIX = "PushSDK";

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(final String msgTag, final Object... msgs) {
        // An empty tag or a null varargs array drops the call silently.
        if (PushStrings.isEmpty(msgTag) || null == msgs) {
            return;
        }

        String resultMsg = joinMessages(msgs);

        if (isEnabled()) {
            Log.d(LOG_TAG_PREFIX, "[" + msgTag + "] " + resultMsg);
        }
    }

    public static void logError(final String msgTag, final Object... msgs) {
        if (PushStrings.isEmpty(msgTag) || null == msgs) {
            return;
        }

        String resultMsg = joinMessages(msgs);

        if (isEnabled()) {
            Log.e(LOG_TAG_PREFIX, "[" + msgTag + "] " + resultMsg);
        }
    }

    private static String joinMessages(final Object... msgs) {
        StringBuilder stringBuilder = new StringBuilder(100);

        for (Object s : msgs) {
            // Null parts are skipped rather than printed as "null".
            if (null != s) {
                stringBuilder.append(String.valueOf(s));
            }
        }

        return stringBuilder.toString();
    }
}
