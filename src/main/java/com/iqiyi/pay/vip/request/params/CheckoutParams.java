package com.iqiyi.pay.vip.request.params;

/**
 * What the vip checkout request sends (product, amount, coupon, auto-renew) and what the page
 * reports of it (page code, channel, source, region).
 */
public class CheckoutParams {
    /**
     * Every value is sent as text, amount included; a field left unset stays null.
     */
    public String pid;
    public String amount;
    public String peopleIds;
    public String couponCode;
    public String useCoupon;
    public String expCard;
    public String expCardType;
    public String trips;
    public String serviceCode;
    public String vipType;
    public String payAutoRenew;
    public String appLm;
    public String pageCode;
    public String channel;
    public String payType;
    public String source;
    public String planId;
    public String referer;
    public String remark;
    public String region;
}
