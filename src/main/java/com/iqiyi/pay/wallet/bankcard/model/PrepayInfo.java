/*
 * Only String fields, all starting empty. fee is text here, unlike the int fee of
 * CheckIdentityResult, so it must be parsed before arithmetic.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Second identity check answer read by PrepayParser.
 */
public class PrepayInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String transSeq = "";
    public String cacheKey = "";
    public String smsKey = "";
    public String orderCode = "";
    public String fee = "";
}
