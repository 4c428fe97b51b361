/*
 * Result of CouponListParser: code and message, plus the coupons that passed isValid.
 */
package com.iqiyi.pay.coupon.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.ArrayList;

public class CouponListResponse extends OrderedModel {
    public ArrayList<Coupon> coupons = null;
    public String code = "";
    public String message = "";
}
