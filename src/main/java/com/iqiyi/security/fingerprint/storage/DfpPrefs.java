/*
 * Typed accessors over SharedPrefs for a fingerprint string, its store and expiry times, an
 * up-pingback time and an error log, each under a fixed key in the default preferences. Every call
 * opens the preferences again and every write commits at once, so no setup or call order is
 * needed.
 */
package com.iqiyi.security.fingerprint.storage;

import android.content.Context;

public class DfpPrefs {


    public static void saveDfp(Context context, String dfp) {
        SharedPrefs.putString(context, "dfp", dfp);
    }

    public static String getDfp(Context context) {
        // Null means nothing was saved or the value was cleared.
        return SharedPrefs.getString(context, "dfp", null);
    }

    public static void clearDfp(Context context) {
        SharedPrefs.remove(context, "dfp");
    }

    public static void saveStoreTime(Context context, long time) {
        SharedPrefs.putLong(context, "store_time", time);
    }

    public static long getStoreTime(Context context) {
        // Returns 0 when never stored, so 0 stands for "no time"; exp_time and up_pingback_time
        // read the same way.
        return SharedPrefs.getLong(context, "store_time", 0);
    }

    public static void clearStoreTime(Context context) {
        SharedPrefs.remove(context, "store_time");
    }

    public static void saveExpTime(Context context, long time) {
        SharedPrefs.putLong(context, "exp_time", time);
    }

    public static long getExpTime(Context context) {
        return SharedPrefs.getLong(context, "exp_time", 0);
    }

    public static void clearExpTime(Context context) {
        SharedPrefs.remove(context, "exp_time");
    }

    public static void saveUpPingbackTime(Context context, long time) {
        SharedPrefs.putLong(context, "up_pingback_time", time);
    }

    public static long getUpPingbackTime(Context context) {
        return SharedPrefs.getLong(context, "up_pingback_time", 0);
    }

    public static void saveErrorLog(Context context, String errorLog) {
        SharedPrefs.putString(context, "error_log", errorLog);
    }

    public static String getErrorLog(Context context) {
        // Defaults to an empty string, unlike getDfp's null.
        return SharedPrefs.getString(context, "error_log", "");
    }
}
