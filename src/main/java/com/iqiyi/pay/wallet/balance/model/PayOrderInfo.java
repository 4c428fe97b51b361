package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;

/**
 * Balance payment answer read by PayOrderParser; rawJson keeps the whole response.
 */
public class PayOrderInfo extends BaseResult {

    public String code = "";
    public String message = "";
    public String rawJson = "";
    public String partnerOrderCode = "";
    public String orderCode = "";
    public String status = "";
    /**
     * fee stays text here, unlike the int fees of several other answers.
     */
    public String fee = "";
    public String subject = "";
}
