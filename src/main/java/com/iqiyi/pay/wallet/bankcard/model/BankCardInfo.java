package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Card bin answer read by BankInfoParser.
 */
public class BankCardInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String bankName = "";
    public String iconLink = "";
    public String bankCode = "";
}
