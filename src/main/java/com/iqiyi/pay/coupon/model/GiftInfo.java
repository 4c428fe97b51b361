/*
 * Fields GiftInfoParser reads from key=value gift text; keys that never match stay null.
 */
package com.iqiyi.pay.coupon.model;

import com.iqiyi.basepay.model.OrderedModel;

public class GiftInfo extends OrderedModel {
    public String value;
    public String product;
    public String endTime;
}
