package com.iqiyi.pay.wallet.pwd.util;

/**
 * The pay password flow in progress: 1000 set, 1001 modify, 1002 retrieve (-1 none).
 */
public class PwdActionIdHolder {

    /**
     * Static, so the value outlives each screen and stays until it is set again.
     */
    private static int actionId = -1;

    public static void setActionId(int id) {
        actionId = id;
    }

    public static int getActionId() {
        return actionId;
    }
}
