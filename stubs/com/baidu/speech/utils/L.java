// Stand-in for the speech SDK's log helper (not served): writes to the Android log.
package com.baidu.speech.utils;

import android.util.Log;

public class L {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
