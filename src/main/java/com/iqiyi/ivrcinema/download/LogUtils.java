package com.iqiyi.ivrcinema.download;

import android.util.Log;

/**
 * Sends a debug message to the Android log under the given tag.
 */
class LogUtils {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
