/*
 * Formats a duration in milliseconds as mm:ss, or as hh:mm:ss once it reaches an hour; e.g.
 * 3725000 ms gives 01:02:05.
 */
package com.iqiyi.vr.utils;

public class TimeFormatUtils {
    public TimeFormatUtils() {
    }

    public static String formatDuration(long time) {
        long h = time / 3600000L;
        long m = time % 3600000L / 60000L;
        long s = time % 60000L / 1000L;
        return h == 0L?padTwoDigits(m) + ":" + padTwoDigits(s):padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
    }

    public static String padTwoDigits(long t) {
        return t < 10L?"0" + t:"" + t;
    }
}
