package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * A bank card of the plus account, read by CardBindParser and ContractParser.
 */
public class BankCard extends FinanceBaseModel {

    /**
     * Every field starts as an empty string, so a card field missing from the answer reads as ""
     * unless something sets it to null.
     */
    public String bankCode = "";
    public String bankName = "";
    public String bankIcon = "";
    public String cardTypeCode = "";
    public String payType = "";
    public String cardType = "";
    public String cardId = "";
    public String cardNumLast = "";
    public String mobile = "";
}
