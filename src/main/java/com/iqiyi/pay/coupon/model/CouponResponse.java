/*
 * Single-coupon reply as CouponResponseParser fills it: code and msg come from the top level of
 * the JSON, and the coupon comes from its data object, which stays null when data is absent.
 */
package com.iqiyi.pay.coupon.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.io.Serializable;

public class CouponResponse extends OrderedModel implements Serializable {
    private String code = "";
    private String msg = "";
    private Coupon data = null;

    public Coupon getData() {
        return data;
    }

    public void setData(Coupon data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
