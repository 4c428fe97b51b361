package org.velreren.android.pingback.config;

import android.content.Context;

import org.velreren.android.pingback.internal.PingbackPreferences;

/**
 * Pingback general configurations.
 */
public class PingbackConfig {

    /**
     * Bytes in one kilobyte.
     */
    private static final int KILO = 1024;

    /**
     * The cached POST use state, negative means not initialized yet.
     */
    private static int cachedPostMode = -1;

    /**
     * The stored value is in kilobytes, and the result is in bytes. The default of 500 gives
     * 512000. A non-positive stored value falls back to 500 KB, and so does a product that
     * overflows int into a negative value.
     */
    public static int getBodyLimitSize(final Context context) {
        int size = PingbackPreferences.getInt(context, "limit_body_size", 500);
        size *= KILO;
        if (size <= 0) {
            size = 500 * KILO;
        }
        return size;
    }

    /**
     * Returns {@code true} if card pingbacks are enabled.
     */
    public static boolean isCardPingbackEnabled(final Context context) {
        return PingbackPreferences.getInt(context, "card_pingback", 1) == 1;
    }

    /**
     * Returns the limit number for pingbacks.
     */
    public static int getPingbackLimitNum(final Context context) {
        int limit = PingbackPreferences.getInt(context, "pingback_limitNum", 20);
        // A stored zero or negative value means no usable limit, so the default of 20 is used.
        if (limit <= 0) {
            limit = 20;
        }
        return limit;
    }

    /**
     * Returns {@code true} if POST is used.
     */
    public static boolean isUsePostEnabled(final Context context) {
        // The preference is read only once per process. Later changes to "pingback_use_post" take
        // effect only after a restart. The unsynchronized cache may be read twice by racing
        // threads, which is harmless because both reads get the same value.
        if (cachedPostMode < 0) {
            cachedPostMode = PingbackPreferences.getInt(context, "pingback_use_post", 1);
        }
        return cachedPostMode == 1;
    }

}
