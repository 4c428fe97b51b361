/*
 * String fields start empty. The one int, countdown, starts at 60 rather than 0.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * SMS resend answer read by ChannelPayParser.
 */
public class ChannelPayInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String rawJson = "";
    public String cacheKey = "";
    public String orderCode = "";
    public String channelRespCode = "";
    public String channelRespMsg = "";
    public String smsKey = "";
    public String transSeq = "";
    /**
     * An answer that never sets countdown still yields 60, not 0.
     */
    public int countdown = 60;
}
