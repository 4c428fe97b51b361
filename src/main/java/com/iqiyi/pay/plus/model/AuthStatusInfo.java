/*
 * The string fields start as empty strings rather than null, and the int statuses authStatus and
 * signStatus start at 0.
 */
package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Account upgrade state read by AuthStatusParser.
 */
public class AuthStatusInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public int authStatus;
    public String description = "";
    public String errorItem = "";
    public int signStatus;
    public String smsKey = "";
    public String smsTradeNo = "";
    public String regMobile = "";
}
