/*
 * Writes a debug log line; a null message is logged as the text null, through
 * String.valueOf(Object).
 */
package com.iqiyi.homeai.cloud.storage.file.util;

import android.util.Log;

public class UploadLog {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
