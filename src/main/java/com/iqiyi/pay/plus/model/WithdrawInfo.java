/*
 * The strings start as empty strings rather than null, and ret, status and fee start at 0. fee is
 * a long, like the balance fields of the other plus models.
 */
package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Withdraw answer read by the plus WithdrawParser.
 */
public class WithdrawInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public int ret;
    public String orderCode = "";
    public int status;
    public String description = "";
    public long fee;
    public String bank = "";
    public String bankCardNo = "";
    public String createTime = "";
    public String icon = "";
}
