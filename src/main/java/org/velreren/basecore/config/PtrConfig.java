package org.velreren.basecore.config;

/**
 * Whether pull-to-refresh views run in simple mode (a plain refresh without the load-more
 * footer's scroll handling); off.
 */
public class PtrConfig {
    /**
     * Fixed at false, and nothing in this class can switch simple mode on.
     */
    private static final boolean simpleMode = false;

    public static boolean isSimpleMode() {
        return simpleMode;
    }
}
