/*
 * String checks that return false instead of throwing on null, plus an hours-minutes-seconds
 * formatter.
 */
package com.iqiyi.vr.utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Anchored with matches(): a 1 followed by exactly ten digits, so "12345678901" passes and
     * "+8612345678901" does not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // "null" counts as no value too
    public static boolean isValid(String str) {
        // Trim is used only for the "null" comparison, so a string of spaces still counts as
        // valid.
        return !isEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    public static String formatDuration(int seconds, boolean hideZeroHour) {
        return formatDuration((long) seconds, hideZeroHour);
    }

    // HH:mm:ss, or mm:ss when the hours are 0 and hideZeroHour is set
    public static String formatDuration(long seconds, boolean hideZeroHour) {
        // Worked example: 3725 gives 1, 2 and 5, so the result is "01:02:05"; 125 with
        // hideZeroHour gives "02:05". Hours are not capped, so 90000 gives "25:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hideZeroHour && hours == 0) {
            // Locale.US keeps the digits ASCII on every device locale.
            return String.format(Locale.US, "%02d:%02d", minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
