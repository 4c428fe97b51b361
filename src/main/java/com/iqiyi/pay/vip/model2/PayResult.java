/*
 * Plain response model with no logic. Every field is a String except subscriptionInfo, which nests
 * a SubscriptionInfo object, and all fields start null.
 */
package com.iqiyi.pay.vip.model2;

import com.iqiyi.basepay.model.OrderedModel;

public class PayResult extends OrderedModel {
    public String respCode;
    public String reason;
    public String code;
    public String message;
    public String payType;
    public String serviceCode;
    public String peopleId;
    public String content;
    public String orderCode;
    public String sign;
    public String timestamp;
    public String nonceStr;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String orderCodeAlt;
    public String redirectUrl;
    public String orderId;
    public String url;
    public String appId;
    public String extData;
    public String channelCode;
    /**
     * A nested object rather than text, so readers must null-check it before reading its fields.
     */
    public SubscriptionInfo subscriptionInfo;
    public String mode;
    public String orderInfo;
    public String payCode;
    public String payData;
    public String productType;
    public String token;
}
