/*
 * The strings start empty. fee is an int defaulting to 0, while hasPwd stays text, so an unset
 * flag reads as the empty string.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Sign-and-pay and order query answer read by PayStatusParser.
 */
public class PayStatusInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String rawJson = "";
    public String hasPwd = "";
    public String orderCode = "";
    public String orderStatus = "";
    public int fee;
    public String cardId = "";
}
