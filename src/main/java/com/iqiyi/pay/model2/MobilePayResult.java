/*
 * Holds a mobile pay answer as plain strings: the pay center and partner order numbers, status,
 * time and content, and the app, prepay, partner, nonce, timestamp and sign values of the channel.
 */
package com.iqiyi.pay.model2;

import com.iqiyi.basepay.model.OrderedModel;

public class MobilePayResult extends OrderedModel {
    public String code;
    public String message;
    public String payCenterOrderCode;
    public String payType;
    public String createTime;
    public String status;
    public String partnerOrderNo;
    public String mobile;
    public String content;
    public String appId;
    public String packageName;
    public String prepayId;
    public String partnerId;
    public String nonceStr;
    public String timestamp;
    public String sign;
}
