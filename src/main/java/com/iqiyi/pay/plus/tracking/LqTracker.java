/*
 * Sends pingback analytics events for the roll-in, roll-out, upgrade, password-setup and general
 * lq pages. Each method starts with PingbackBuilder.addParam("t", ...), chains rpage and then
 * either block or rseat, and optionally adds mcnt and v_fc. It then casts the chain to
 * PingbackEvent and calls send. Across the methods, t "22" events carry only a page, t "21" events
 * always add a block, and t "20" events always add an rseat. Methods that take a page string build
 * the rpage with toPageName, and the setpwd methods use literal page names.
 */
package com.iqiyi.pay.plus.tracking;

import android.text.TextUtils;

import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;

public class LqTracker {

    /**
     * These rpage names are public, non-final statics, so reassigning one changes the rpage of
     * every later event built from it.
     */
    public static String pageUpdate1 = "lq_new_update_1";
    public static String pageUpdate2 = "lq_new_update_2";
    public static String pageUpdate3 = "lq_new_update_3";
    public static String pageRollin = "lq_rollin";
    public static String pageRollout = "lq_rollout";

    //转入
    public static void trackRollinShow(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", pageRollin).addParam("v_fc", fc)).send();
    }

    /**
     * Same show event as the roll-in one, but on the roll-out page.
     */
    public static void trackRolloutShow(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", pageRollout).addParam("v_fc", fc)).send();
    }

    public static void trackRollinNext(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollin).addParam("rseat", "next").addParam("v_fc", fc)).send();
    }

    /**
     * Unlike trackRollinNext, this success click carries no v_fc value.
     */
    public static void trackRollinSuccess() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollin).addParam("rseat", "ensure_success")).send();
    }


    /**
     * The three roll-in validate methods differ only in the block name they report.
     */
    public static void trackRollinValidateBank(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageRollin).addParam("block", "validate_bank").addParam("v_fc", fc)).send();
    }


    public static void trackRollinValidateSms(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageRollin).addParam("block", "validate_sms").addParam("v_fc", fc)).send();
    }

    public static void trackRollinValidatePaycode(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageRollin).addParam("block", "validate_paycode").addParam("v_fc", fc)).send();
    }


    //转出
    public static void trackRolloutNext() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollout).addParam("rseat", "next")).send();
    }

    /**
     * Roll-out click events carry no v_fc, unlike most roll-in events.
     */
    public static void trackRolloutMoneyAll() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollout).addParam("rseat", "money_all")).send();
    }

    public static void trackRolloutSuccess() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollout).addParam("rseat", "ensure_success")).send();
    }

    public static void trackRolloutSetPaycode() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageRollout).addParam("block", "set_paycode")).send();
    }

    /**
     * Reminder shown; the Yes and No clicks below reuse this block name and add their own rseat.
     */
    public static void trackRolloutReminder() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageRollout).addParam("block", "lq_rollout_reminder")).send();
    }

    /**
     * A click inside a block sends t "20" with both block and rseat.
     */
    public static void trackRolloutReminderYes() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollout).addParam("block", "lq_rollout_reminder").addParam("rseat", "lq_rollout_reminder_yes")).send();
    }

    public static void trackRolloutReminderNo() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageRollout).addParam("block", "lq_rollout_reminder").addParam("rseat", "lq_rollout_reminder_no")).send();
    }

    public static void trackUpdate1Show(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", pageUpdate1).addParam("v_fc", fc)).send();
    }

    public static void trackUpdate2Show(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", pageUpdate2).addParam("v_fc", fc)).send();
    }

    public static void trackUpdate3Show(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", pageUpdate3).addParam("v_fc", fc)).send();
    }

    /**
     * Only the next click on update page 1 carries v_fc; the sign and agreement clicks below do
     * not.
     */
    public static void trackUpdate1Next(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate1).addParam("rseat", "next").addParam("v_fc", fc)).send();
    }

    public static void trackUpdate1NameSign() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate1).addParam("rseat", "lq_update_name_sign")).send();
    }

    public static void trackUpdate1Agreement1() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate1).addParam("rseat", "agreement_1")).send();
    }

    public static void trackUpdate1Agreement2() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate1).addParam("rseat", "agreement_2")).send();
    }

    public static void trackUpdate2Next(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate2).addParam("rseat", "next").addParam("v_fc", fc)).send();
    }

    public static void trackUpdate2ChangeBankcard() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate2).addParam("rseat", "change_bankcard")).send();
    }

    public static void trackUpdate2AddBankcard() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate2).addParam("rseat", "add_bankcard")).send();
    }

    public static void trackUpdate2BankSign() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate2).addParam("rseat", "lq_update_bank_sign")).send();
    }

    public static void trackUpdate2PhoneSign() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate2).addParam("rseat", "lq_update_phone_sign")).send();
    }

    public static void trackUpdate3RetrieveSms(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate3).addParam("rseat", "retrieve_sms").addParam("v_fc", fc)).send();
    }

    /**
     * The caller chooses the block name, so one method covers every block on update page 1.
     */
    public static void trackUpdate1Block(String block, String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageUpdate1).addParam("block", block).addParam("v_fc", fc)).send();
    }

    /**
     * Same as trackUpdate1Block, but reports on update page 2.
     */
    public static void trackUpdate2Block(String block, String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageUpdate2).addParam("block", block).addParam("v_fc", fc)).send();
    }

    /**
     * The box block name "lq_update_2_box" is shared by this show event and by the Select and
     * Failure clicks on the same page.
     */
    public static void trackUpdate3Box(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", pageUpdate3).addParam("block", "lq_update_2_box").addParam("v_fc", fc)).send();
    }

    /**
     * mcnt is prefixed with "select_", so an input of "1" sends "select_1"; Java string
     * concatenation turns a null input into "select_null".
     */
    public static void trackUpdate3Select(String mcnt, String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate3).addParam("block", "lq_update_2_box").addParam("rseat", "ensure_success").addParam("mcnt", "select_" + mcnt).addParam("v_fc", fc)).send();
    }

    public static void trackUpdate3Failure(String fc) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", pageUpdate3).addParam("block", "lq_update_2_box").addParam("rseat", "ensure_failure").addParam("v_fc", fc)).send();
    }

    /**
     * The password-setup pages use literal rpage strings rather than the static page fields.
     */
    public static void trackSetpwd1Show() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "lq_update_setpwd1")).send();
    }

    public static void trackSetpwd1Back() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", "lq_update_setpwd1").addParam("rseat", "back")).send();
    }

    /**
     * The second setpwd page reports its box as a block show event with t "21", not as a page
     * show.
     */
    public static void trackSetpwd2Show() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", "lq_update_setpwd2").addParam("block", "lq_update_setpwd_box")).send();
    }

    public static void trackSetpwd2Success() {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", "lq_update_setpwd2").addParam("block", "lq_update_setpwd_box").addParam("rseat", "ensure_success")).send();
    }

    public static void trackLqUpdate(String fc, String page, boolean isM) {
        // rpage is derived from the caller's page, so a page of "home" becomes "lq_home".
        PingbackEvent point = (PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_update");
        // mcnt "marketing" is added only when isM is true; otherwise the event has no mcnt.
        if (isM) point.addParam("mcnt", "marketing");
        // TextUtils.isEmpty is true for both null and "", so in either case v_fc is omitted rather
        // than sent empty.
        if (!TextUtils.isEmpty(fc)) point.addParam("v_fc", fc);
        point.send();
    }

    /**
     * Plain click with a derived page and no mcnt or v_fc; the next three methods follow the same
     * shape and differ only in rseat.
     */
    public static void trackLqOut(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_out")).send();
    }

    public static void trackLqIntroduce(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_introduce")).send();
    }

    public static void trackLqDeal(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_deal")).send();
    }

    public static void trackLqRollin(String fc, String page, boolean isM) {
        // Same optional mcnt and v_fc handling as trackLqUpdate; only the rseat value differs.
        PingbackEvent point = (PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_rollin");
        if (isM) point.addParam("mcnt", "marketing");
        if (!TextUtils.isEmpty(fc)) point.addParam("v_fc", fc);
        point.send();
    }

    public static void trackLqRollout(String fc, String page, boolean isM) {
        // Same optional mcnt and v_fc handling as trackLqRollin, with rseat "lq_rollout".
        PingbackEvent point = (PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_rollout");
        if (isM) point.addParam("mcnt", "marketing");
        if (!TextUtils.isEmpty(fc)) point.addParam("v_fc", fc);
        point.send();
    }

    /**
     * Like trackLqOut, this click carries only a derived page and an rseat; the following three
     * methods differ only in rseat.
     */
    public static void trackLqVipSign(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_vip_sign")).send();
    }

    public static void trackLqIncomeSign(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_income_sign")).send();
    }

    public static void trackLqVipDeal(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_vip_deal")).send();
    }

    public static void trackLqAccount(String page) {
        ((PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", toPageName(page)).addParam("rseat", "lq_account")).send();
    }

    public static void trackLqShow(String fc, String page, boolean isM) {
        // Page show event with no rseat or block, taking the same optional mcnt and v_fc as the
        // click methods above.
        PingbackEvent point = (PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", toPageName(page));
        if (isM) point.addParam("mcnt", "marketing");
        if (!TextUtils.isEmpty(fc)) point.addParam("v_fc", fc);
        point.send();
    }

    private static String toPageName(String page) {
        // Prefixes "lq_" to the page string; a null page yields "lq_null" through string
        // concatenation.
        return "lq_" + page;
    }
}
