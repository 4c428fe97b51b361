package com.iqiyi.ivrcinema.download;

import android.util.Log;

/**
 * Logs a verbose message under the fixed tag DownloadTrace.
 */
class TraceUtils {

    static void trace(String msg) {
        Log.v("DownloadTrace", msg);
    }
}
