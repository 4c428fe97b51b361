/*
 * Every field is a String defaulting to empty, including hasPwd and isContract, so these yes/no
 * flags must be compared as text, not read as booleans.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * SMS card pay answer read by ContractStatusParser.
 */
public class ContractStatusInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String rawJson = "";
    public String orderStatus = "";
    public String hasPwd = "";
    public String orderCode = "";
    public String cardId = "";
    public String isContract = "";
}
