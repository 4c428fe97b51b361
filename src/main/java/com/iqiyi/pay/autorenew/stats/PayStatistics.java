/*
 * Every public method goes through send, which builds one pingback with the fixed page, a block
 * made from the stored vip type, an rseat and an event type, then sends it at once. Clicks use
 * type 20, sendEvent uses 21 and sendPageShow uses 22.
 */
package com.iqiyi.pay.autorenew.stats;

import com.iqiyi.basepay.pingback.PingbackUtil;

/**
 * Events of the auto-renew page; each carries the vip type the page was opened for.
 */
public class PayStatistics {
    /**
     * Static and shared by all events. setVipType must run before the events are sent, otherwise
     * the block carries the initial empty type.
     */
    private static String vipType = "";

    public static void setVipType(String type) {
        vipType = type;
    }

    private static void send(String t, String rseat) {
        PingbackUtil.addParam("t", t)
                .addParam("rpage", "autorenew")
                .addParam("block", "viptype_" + vipType)
                .addParam("rseat", rseat)
                .sendNow();
    }

    public static void sendEvent(String rseat) {
        send("21", rseat);
    }

    public static void sendPageShow() {
        send("22", "");
    }

    public static void sendConfirmClick() {
        send("20", "cancel");
    }

    public static void sendCancelClick() {
        send("20", "open");
    }

    public static void sendHelpClick() {
        send("20", "help");
    }

    public static void sendSwitchClick() {
        send("20", "switch");
    }

    /**
     * For example, payType 3 gives rseat "paytype_3". The dialog and result events build their
     * rseat the same way from their argument.
     */
    public static void sendPayTypeClick(int payType) {
        send("20", "paytype_" + payType);
    }

    public static void sendKeepClick() {
        send("20", "keep");
    }

    public static void sendCancelConfirmClick() {
        send("20", "cancel_confirm");
    }

    public static void sendDialogClick(String id) {
        send("20", "dialog_" + id);
    }

    public static void sendDialogConfirm(String id) {
        send("20", "dialog_confirm_" + id);
    }

    public static void sendResultClick(String payType) {
        send("20", "result_" + payType);
    }
}
