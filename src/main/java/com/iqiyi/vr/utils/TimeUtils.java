/*
 * Clock and date helpers that work in the default time zone. Each getter takes a new Calendar, so
 * reading the year, month and day separately can straddle midnight.
 */
package com.iqiyi.vr.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from zero; adding 1 makes January 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String format(long time, String pattern) {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe formatter.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isSameDay(long time1, long time2) {
        // Compares calendar days in the default zone, so 23:59 and 00:01 the next day are
        // different days.
        return format(time1, "yyyyMMdd").equals(format(time2, "yyyyMMdd"));
    }
}
