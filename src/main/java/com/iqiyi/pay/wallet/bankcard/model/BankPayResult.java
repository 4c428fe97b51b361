/*
 * Implements PayResult, so it can be passed wherever that type is expected. Every field is a
 * String that starts empty rather than null.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.model.PayResult;
import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Card payment answer read by PaymentOrderParser.
 */
public class BankPayResult extends FinanceBaseModel implements PayResult {

    public String code = "";
    public String msg = "";
    public String rawJson = "";
    public String orderCode = "";
    public String createTime = "";
    public String orderStatus = "";
    public String fee = "";
    public String uid = "";
    public String payType = "";
    public String subject = "";
    public String partner = "";
    public String mobile = "";
    public String partnerOrderNo = "";
    public String extraCommonParam = "";
    public String serviceId = "";
    public String pid = "";
    /**
     * smsKey, smsCodeLength and smsTemplate are all text; smsCodeLength must be parsed before any
     * numeric use.
     */
    public String smsKey = "";
    public String smsCodeLength = "";
    public String smsTemplate = "";
}
