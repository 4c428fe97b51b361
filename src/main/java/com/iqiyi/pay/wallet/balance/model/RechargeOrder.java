/*
 * Every field starts as the empty string rather than null, so a field the parser never fills can
 * still be read with string methods without a null check.
 */
package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;

/**
 * Recharge order read by WechatPayParser, with the pay channel's fields from business_data.
 */
public class RechargeOrder extends BaseResult {

    public String code = "";
    public String message = "";
    /**
     * Kept as text alongside the parsed fields; nothing here keeps the two in sync.
     */
    public String rawJson = "";
    public String payCenterOrderCode = "";
    public String orderCode = "";
    public String payType = "";
    public String createTime = "";
    public String status = "";
    public String content = "";
    public String appId = "";
    public String packageName = "";
    public String prepayId = "";
    public String partnerId = "";
    public String nonceStr = "";
    public String timestamp = "";
    public String sign = "";
}
