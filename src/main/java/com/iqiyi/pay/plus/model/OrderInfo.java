package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Recharge or withdraw order state read by the plus OrderStatusParser.
 */
public class OrderInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    /**
     * These two are string flags, empty by default. status below is an int and starts at 0.
     */
    public String isWindowFold = "";
    public String isWipeInput = "";
    public String orderCode = "";
    public String createTime = "";
    public int status;
    public String description = "";
    public String icon = "";
}
