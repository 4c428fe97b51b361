/*
 * Wraps Android error logging: logError and logJsonError write only while
 * SpeechConfig.isOfflineMode() returns true, and the other two methods always write.
 */
package com.iqiyi.homeai.stat;

import android.util.Log;

import com.iqiyi.d.a.speech.SpeechConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class StatLog {
    public static void logError(String tag, String message) {
        if (SpeechConfig.isOfflineMode()) {
            Log.e(tag, message);
        }
    }

    public static void logJsonError(String tag, JSONObject jsonObject) {
        if (SpeechConfig.isOfflineMode()) {
            try {
                // Pretty-prints with an indent of four spaces; if serialization throws, the stack
                // trace is printed instead of a message under the tag.
                Log.e(tag, jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logErrorUnconditional(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
