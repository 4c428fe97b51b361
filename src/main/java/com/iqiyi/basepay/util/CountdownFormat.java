/*
 * Turns a remaining time in milliseconds into a localized hours, minutes and seconds string built
 * from unit-label resources, leaving out leading zero units and padding minutes and seconds to two
 * digits.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.R;

public class CountdownFormat {
    
    public static String formatCountdown(Context context, long remainingMillis) {
        long remainingSeconds = remainingMillis / 1000L;
        // Sub-second remainders truncate to zero seconds, so under 1000 ms, a negative value or a
        // null context gives an empty string.
        if (remainingSeconds <= 0L || context == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Example: 3725000 ms is 3725 s, giving 1 hour, 62 - 60 = 2 minutes and 3725 - 120 - 3600
        // = 5 seconds, printed as 1, 02, 05 with their labels.
        Integer hours = (int) (remainingSeconds / 3600L);
        Integer minutes = (int) (remainingSeconds / 60L - hours * 60);
        Integer seconds = (int) (remainingSeconds - minutes * 60 - hours * 60 * 60);
        if (hours > 0) {
            builder.append(String.valueOf(hours));
            builder.append(context.getString(R.string.p_hour));
        }
        if (minutes > 0) {
            builder.append(String.valueOf(minutes >= 10 ? minutes : "0" + minutes));
            builder.append(context.getString(R.string.p_min));
        } else if (hours > 0) {
            builder.append(String.valueOf("00"));
            builder.append(context.getString(R.string.p_min));
        }
        if (seconds > 0) {
            builder.append(String.valueOf(seconds >= 10 ? seconds : "0" + seconds));
            builder.append(context.getString(R.string.p_sec));
        } else {
            builder.append(String.valueOf("00"));
            builder.append(context.getString(R.string.p_sec));
        }
        return builder.toString();
    }
}
