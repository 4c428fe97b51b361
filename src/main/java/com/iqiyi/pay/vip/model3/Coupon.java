/*
 * Holds coupon display strings read from a couponInfo object. The constructor fills them through
 * parseCoupon, which uses OrderedModel's getString with empty-string defaults.
 */
package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.model.OrderedModel;

import org.json.JSONObject;

public class Coupon extends OrderedModel {

    public String usable = "";
    public String hasSymbol = "";
    public String couponCode = "";
    public String tipsColor = "";
    public String tips = "";

    public Coupon(JSONObject json) {
        parseCoupon(json);
    }

    public Coupon parseCoupon(JSONObject json) {
        Coupon coupon = this;
        try {
            // The usable field is read from the key "urlUserful".
            coupon.usable = getString(json, "urlUserful", "");
            coupon.hasSymbol = getString(json, "hasSymbol", "");
            coupon.couponCode = getString(json, "couponCode", "");
            coupon.tipsColor = getString(json, "tipsColor", "");
            coupon.tips = getString(json, "tips", "");
        } catch (Exception e) {
            PayLog.logException(e);
            // The null return only reaches direct callers of parseCoupon. The constructor ignores
            // it, so fields read before the exception keep their values.
            coupon = null;
        }
        return coupon;
    }
}
