package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Order status answer read by OrderStatusParser; hasPwd stays text.
 */
public class OrderStatusInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    /**
     * Every field starts as empty text, so an absent one reads as empty, not null.
     */
    public String rawJson = "";
    public String orderCode = "";
    public String orderStatus = "";
    public String hasPwd = "";
}
