/*
 * Plain holder of String fields for a pay-result query, with no logic. Every field is null until
 * set, so the code that fills it decides which ones are sent.
 */
package com.iqiyi.pay.vip.request.params;

/**
 * The order whose pay result is queried.
 */
public class QueryRequest {
    public String payCode;
    public String orderNo;
    public String appType;
    public String token;
    public String mode;
    public String orderCode;
    public String payType;
    public String channelCode;
    public String appId;
    public String orderId;
    public String tag;
    public String productType;
    public String extData;
    public String content;
    public String outTradeNo;
    public String serviceCode;
}
