/*
 * Sends cashier-page pingbacks through PingbackUtil, each tagged with rpage acgfun_casher and the
 * caller's fv, fc and fun, and sent at once. Page display uses t=22, and clicks use t=20 with an
 * rseat naming the target.
 */
package com.iqiyi.pay.pingback;

import com.iqiyi.basepay.pingback.PingbackUtil;

/**
 * Pingbacks sent from the fun cashier page.
 */
public class CashierPingback {

    public static void sendPageShow(String fv, String fc, String fun) {
        PingbackUtil.addParam("t", "22").addParam("rpage", "acgfun_casher").addParam("block", "100102")
                .addParam("fun", fun).addParam("v_fc", fc).addParam("v_fv", fv).sendNow();
    }

    public static void sendFunClick(String fv, String fc, String fun, int index) {
        // rseat appends index after "funpid_0", so 1 gives "funpid_01" and 12 gives "funpid_012".
        PingbackUtil.addParam("t", "20").addParam("rpage", "acgfun_casher").addParam("fun", fun)
                .addParam("v_fc", fc).addParam("v_fv", fv).addParam("block", "100102")
                .addParam("rseat", "funpid_0" + index).sendNow();
    }

    public static void sendBuyClick(String fv, String fc, String fun) {
        PingbackUtil.addParam("t", "20").addParam("rpage", "acgfun_casher").addParam("fun", fun)
                .addParam("v_fc", fc).addParam("v_fv", fv).addParam("block", "100102")
                .addParam("rseat", "buy_fun").sendNow();
    }

    public static void sendPicClick(String fv, String fc, String fun, int index) {
        // Picture clicks use block 100103 instead of 100102, and rseat is "fun_pic0" plus index,
        // so 2 gives "fun_pic02".
        PingbackUtil.addParam("t", "20").addParam("rpage", "acgfun_casher").addParam("fun", fun)
                .addParam("v_fc", fc).addParam("v_fv", fv).addParam("block", "100103")
                .addParam("rseat", "fun_pic0" + index).sendNow();
    }
}
