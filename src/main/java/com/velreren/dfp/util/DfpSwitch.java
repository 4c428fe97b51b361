package com.velreren.dfp.util;

/**
 * Whether the fingerprint request may resolve the sign server through the downloaded IP list.
 */
public class DfpSwitch {
    /**
     * Off until setEnabled(true). volatile, so a change on one thread is seen by the request
     * thread.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getEnabled() {
        return enabled;
    }
}
