/*
 * Holds code, message and order code from an order response, each defaulting to an empty string.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

public class OrderResult extends FinanceBaseModel {
    public String code = "";
    public String message = "";
    public String orderCode = "";
}
