/*
 * Five String fields, all starting empty, so an unfilled answer reads as empty text rather than
 * null.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Card bin answer read by BankInfoParser.
 */
public class BankCardInfo extends FinanceBaseModel {

    public String code = "";
    public String errorMsg = "";
    public String bankName = "";
    public String bankIcon = "";
    public String bankCode = "";
}
