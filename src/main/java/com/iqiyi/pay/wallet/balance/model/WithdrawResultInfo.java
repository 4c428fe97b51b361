package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.model.PayResult;
import com.iqiyi.basefinance.net.BaseResult;

/**
 * Withdraw answer read by WithdrawResultParser: ret 1 carries the order, ret 2 the SMS check.
 */
public class WithdrawResultInfo extends BaseResult implements PayResult {

    public String code = "";
    public String message = "";
    /**
     * ret says which fields apply: 1 the order fields, 2 the sms fields for the SMS check.
     */
    public int ret;
    public String orderCode = "";
    public String fee = "";
    public int status;
    public String bank = "";
    public String bankCardNo = "";
    public String mobile = "";
    public String smsKey = "";
    public String smsTemplate = "";
    public String smsCodeLength = "";
}
