/*
 * Reads the recording limits from the shared record preferences: the maximum file size, which
 * defaults to 31457280 bytes (30 × 1024 × 1024), and the timeout, which defaults to 3600000 ms,
 * one hour. Both getters go through getRecordPreferences, which caches the first wrapper it
 * obtains in the static field.
 */
package com.velreren.report.config;

import android.content.Context;

import com.velreren.report.storage.RecordPreferences;

public class LogRecordConfig {
    private static LogRecordConfig instance = new LogRecordConfig();
    public static RecordPreferences recordPreferences = null;
    private static long lastTimeoutValue = 0;
    private static long lastMaxSizeValue = 0;
    private static long reservedLongE = 0;
    private static long reservedLongF = 0;
    private static long reservedLongG = 0;

    public static long getMaxFileSize(Context context) {
        recordPreferences = getRecordPreferences(context);
        // Also kept in lastMaxSizeValue as the most recently read limit.
        lastMaxSizeValue = recordPreferences.getLong("record_file_maxsize", 31457280L);
        return lastMaxSizeValue;
    }

    public static RecordPreferences getRecordPreferences(Context context) {
        if (recordPreferences == null) {
            recordPreferences = RecordPreferences.getInstance(context);
        }
        return recordPreferences;
    }

    public static long getTimeout(Context context) {
        recordPreferences = getRecordPreferences(context);
        return recordPreferences.getLong("record_timeout", 3600000L);
    }
}
