/*
 * Gift answer of the coupon receive request, read by GiftResultParser and checked by its code
 * before it is shown.
 */
package com.iqiyi.pay.coupon.model;

import com.iqiyi.basepay.model.OrderedModel;

public class GiftResult extends OrderedModel {
    public String code;
    public String msg;
    public int giftId;
    public String level;
    public String giftName;
    public String giftInfo;
    public String giftType;
    public int giftNum;
    public String ruleId;
}
