/*
 * Plain data holder with public mutable fields and no logic. Every field except the two ints is a
 * String that stays null until something sets it, so readers must expect null.
 */
package com.iqiyi.pay.request.model;

/**
 * What a checkout pays: product, pay type, amounts and the channel fields the pay server answers.
 */
public class CheckoutArgs {
    public String vipType;
    public String bizType;
    public String payTypeCode;
    public String appId;
    /**
     * amount and queryCount are the only numeric fields. An unset int reads as 0 rather than null,
     * so 0 cannot be told apart from "not set".
     */
    public int amount;
    public String fc;
    public String fv;
    public String aid;
    public String payType;
    public String serviceCode;
    public String pid;
    public String fr;
    public String peopleId;
    public String enableCustomCheckout;
    public String couponCode;
    public String payAutoRenew;
    public String email;
    public String juanzenCode;
    public String recipientInfo;
    public String recipientName;
    public String recipientAddress;
    public String invoiceFlag;
    public String recipientType;
    public String extraInfo;
    public String expCard;
    public String couponAvailable;
    /**
     * Phone, SMS code and SMS token are independent fields; nothing here ties them together or
     * checks their format.
     */
    public String smsCode;
    public String phone;
    public String smsToken;
    public String autoRenew;
    public String model;
    public String channel;
    public String source;
    public String coupon;
    public String autoRenewFlag;
    public String suiteABTestGroupId;
    public String fromPage;
    public String business;
    public String test;
    public String payParamMobile;
    public String payParamOrderNo;
    public String payParamMobileCode;
    public String partnerId;
    public String sourceId;
    public String payMode;
    public String useSdk;
    public String payParamCoupon;
    public String vd;
    public String subParamEmail;
    public String subParamLoveCode;
    public String subParamCarrierType;
    public String subParamCarrierNum;
    public String subParamPrintFlag;
    public String subParamBuyerName;
    public String subParamBuyerAddress;
    public String vcode;
    public String activationCode;
    public String productType;
    public String payId;
    public int queryCount;
}
