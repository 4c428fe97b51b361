/*
 * Holds an order answer as plain strings: order codes, status and time, channel code, data and
 * message, a url, the dataJson and businessDataJson text, and the app, package, prepay, partner,
 * nonce, timestamp, sign and sign type values. Nothing here parses or checks them.
 */
package com.iqiyi.pay.order.model;

import com.iqiyi.basepay.model.OrderedModel;

public class OrderResponse extends OrderedModel {
    public String code;
    public String message;
    public String dataJson;
    public String partnerOrderNo;
    public String payType;
    public String createTime;
    public String orderCode;
    public String partner;
    public String key;
    public String payCenterOrderCode;
    public String status;
    public String content;
    public String channelCode;
    public String channelData;
    public String channelMsg;
    public String url;
    public String businessDataJson;
    public String appId;
    public String packageValue;
    public String prepayId;
    public String partnerId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String sigType;
}
