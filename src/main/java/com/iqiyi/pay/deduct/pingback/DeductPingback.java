/*
 * Sends one pingback per call through PingbackUtil, adding the parameters and sending at once with
 * sendNow. Page shows carry the caller's rpage, and every other event uses the fixed zffsset page.
 * Show events name their area in block, click events name their button in rseat, and the t value
 * tells page shows, block shows and clicks apart.
 */
package com.iqiyi.pay.deduct.pingback;

import com.iqiyi.basepay.pingback.PingbackUtil;

/**
 * Events of the deduct rule page: page, rule and pay type shows, and the add and delete clicks.
 */
public class DeductPingback {

    public static void sendPageShow(String rpage) {
        PingbackUtil.addParam("t", "22")
                .addParam("rpage", rpage)
                .sendNow();
    }

    /**
     * The block is viptype_ joined with the given type, so a null type is sent as viptype_null.
     */
    public static void sendVipTypeShow(String vipType) {
        PingbackUtil.addParam("t", "21")
                .addParam("rpage", "zffsset")
                .addParam("block", "viptype_" + vipType)
                .sendNow();
    }

    public static void sendRuleShow() {
        PingbackUtil.addParam("t", "21")
                .addParam("rpage", "zffsset")
                .addParam("block", "rule")
                .sendNow();
    }

    public static void sendSupportPayTypeShow() {
        PingbackUtil.addParam("t", "21")
                .addParam("rpage", "zffsset")
                .addParam("block", "support_paytype")
                .sendNow();
    }

    /**
     * The int pay type is appended as text, so pay type 5 is sent as add_5, and sendDeleteClick
     * builds delete_ in the same way.
     */
    public static void sendAddClick(int payType) {
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "zffsset")
                .addParam("rseat", "add_" + payType)
                .sendNow();
    }

    public static void sendDeleteClick(int payType) {
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "zffsset")
                .addParam("rseat", "delete_" + payType)
                .sendNow();
    }

    public static void sendDeleteConfirmClick() {
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "zffsset")
                .addParam("rseat", "delete_confirm")
                .sendNow();
    }

    public static void sendDeleteCancelClick() {
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "zffsset")
                .addParam("rseat", "delete_cancel")
                .sendNow();
    }
}
