/*
 * Sends pingback events for the pay result flow; each method builds one PingbackUtil parameter
 * chain ended by sendNow, with no shared state or call order. Three methods use the fixed page
 * "payrlt": a page event, a block display, and an award click on that block. The fourth reports on
 * "Paysuccess-Gphone" with values from the caller.
 */
package com.iqiyi.pay.vip.cashier;

import com.iqiyi.basepay.pingback.PingbackUtil;

/**
 * 支付结果页面打点
 */

public class PayResultAnalytics {
    public static void trackPayResultPage() {
        PingbackUtil.addParam("t", "22")
                .addParam("rpage", "payrlt")
                .addParam("bstp", "56")
                .sendNow();
    }

    public static void trackPayResultBlockShow() {
        PingbackUtil.addParam("t", "21")
                .addParam("rpage", "payrlt")
                .addParam("block", "60411_shw2")
                .addParam("bstp", "56")
                .sendNow();
    }

    public static void trackPayResultAwardClick() {
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "payrlt")
                .addParam("block", "60411_shw2")
                .addParam("rseat", "60411_awdbnt")
                .addParam("bstp", "56")
                .sendNow();
    }

    /**
     * 支付成功增值服务api
     * 成功展示
     */
    public static void trackPaySuccessGphone(String vipType, String fc, String type) {
        // The caller's type becomes the rseat, so each distinct type is counted as its own seat;
        // vipType and fc pass through unchanged.
        PingbackUtil.addParam("t", "20").addParam("vipType", vipType).addParam("rseat", type).addParam("rpage", "Paysuccess-Gphone").addParam("bstp", "56").addParam("v_fc", fc).sendNow();

    }
}
