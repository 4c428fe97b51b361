package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Card holder check answer read by SmsSendParser: the keys the SMS step sends back.
 */
public class CheckIdentityResult extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String transSeq = "";
    public String smsKey = "";
    public String cacheKey = "";
    public String orderCode = "";
    /**
     * fee is an int, 0 if the answer carries none.
     */
    public int fee;
}
