/*
 * Static entry points that fill a shared PingbackEvent with page or click fields and flush it
 * immediately.
 */
package com.iqiyi.basefinance.pingback;

import android.text.TextUtils;

public class PingbackBuilder {
    private static PingbackEvent altPingBack = PingbackEvent.createAltPingBack();
    private static PingbackEvent gpayPingBack = PingbackEvent.createGpayPingBack();

    /**
     * Params added here stay in the shared map until the next flush. Because addParam keeps the
     * first value, they win over the t or rpage passed to the send methods: addParam("t", "x")
     * followed by sendBlockClick("y", ...) sends t=x.
     */
    public static PingbackEvent addParam(final String key, final String value) {
        return (PingbackEvent) altPingBack.addParam(key, value);
    }

    public static void sendPageDuration(final String t, final String rpage, long durations) {

        if (!TextUtils.isEmpty(t)) {
            altPingBack.addParam("t", t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            altPingBack.addParam("rpage", rpage);
        }
        // rtime carries the duration as a decimal string, e.g. 1500 becomes "1500".
        if (!TextUtils.isEmpty(Long.toString(durations))) {
            altPingBack.addParam("rtime", Long.toString(durations));
        }
        altPingBack.flush();
    }

    public static void sendBlockClick(final String t, final String rpage, final String block, final String rseat) {

        if (!TextUtils.isEmpty(t)) {
            altPingBack.addParam("t", t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            altPingBack.addParam("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            altPingBack.addParam("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            altPingBack.addParam("rseat", rseat);
        }
        altPingBack.flush();
    }
}
