/*
 * Holds the contract answer. isSigned is a boolean that reads false until set, and the strings
 * start empty.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Contract query answer read by ContractParser.
 */
public class ContractInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String partner = "";
    public boolean isSigned;
    public String tip = "";
}
