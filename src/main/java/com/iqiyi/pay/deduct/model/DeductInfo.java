/*
 * Public-field model of a single deduct record with code, message, amount, times, ids, counts and
 * a list of integer items.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class DeductInfo extends OrderedModel {
    public String code;
    public String message;
    public String title;
    public String subtitle;
    public String amount;
    public String deductTime;
    public String status;
    public String orderId;
    public String contractId;
    public String productName;
    public String remark;
    public int count;
    public String payDate;
    public int type;
    public String extra;
    public String note;
    public String link;
    public List<DeductItem> items;

    public static class DeductItem {
        public int value;
    }

    /**
     * Ten of the string fields start as "", but title, subtitle, amount, status, contractId and
     * items stay null, and count and type stay 0.
     */
    public DeductInfo() {
        code = "";
        message = "";
        deductTime = "";
        orderId = "";
        productName = "";
        remark = "";
        payDate = "";
        extra = "";
        note = "";
        link = "";
    }
}
