/*
 * Plain model on OrderedModel. fee and productType are ints that read 0 when unset, and the other
 * fields are null Strings.
 */
package com.iqiyi.pay.vip.model2;

import com.iqiyi.basepay.model.OrderedModel;

public class VipUserInfo extends OrderedModel {
    public String uid;
    public String orderId;
    public int fee;
    public String name;
    public String vipType;
    public String deadlineT;
    public String orderCode;
    public String deadline;
    public int productType;
}
