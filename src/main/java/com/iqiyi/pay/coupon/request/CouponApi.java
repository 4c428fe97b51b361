/*
 * Builds the store's coupon requests: the coupons for a product and amount, the exchange of a code
 * and password, and the receipt of one coupon by id. Each method only builds a POST Request2
 * carrying the auth cookie, and the caller decides when and how to send it. The list and exchange
 * requests also send the auto-renew flag and a fixed version, and every request allows one retry.
 */
package com.iqiyi.pay.coupon.request;

import com.iqiyi.basepay.api.BaseApi;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.model.JsonObjectParser;
import com.iqiyi.pay.coupon.model.CouponListResponse;
import com.iqiyi.pay.coupon.model.CouponResponse;
import com.iqiyi.pay.coupon.parser.CouponListParser;
import com.iqiyi.pay.coupon.parser.CouponResponseParser;
import com.velreren.http.core.Request2;

import org.json.JSONObject;

/**
 * The store's coupon requests: the signed-in user's coupons for a product and amount, and the
 * exchange of a coupon code for a coupon.
 */
public class CouponApi extends BaseApi {

    /**
     * Amount and autoRenew go out as the caller's strings, unchecked, and CouponListParser reads
     * the answer into a CouponListResponse.
     */
    public static Request2<CouponListResponse> getCouponList(String productId, String amount, String autoRenew) {
        return new Request2.RequestBuilder<CouponListResponse>()
                .setUrl("https://store.example/client/store/coupon/list")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("pid", productId)
                .addParam("amount", amount)
                .addParam("payAutoRenew", autoRenew)
                .addParam("version", "1.0")
                .setParser(new CouponListParser())
                .setType(CouponListResponse.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }

    /**
     * Code and password go out exactly as given, so an empty field is still sent, and
     * CouponResponseParser reads the answer.
     */
    public static Request2<CouponResponse> exchangeCoupon(String productId, String amount, String code, String pwd, String autoRenew) {
        return new Request2.RequestBuilder<CouponResponse>()
                .setUrl("https://store.example/client/store/coupon/exchange")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("pid", productId)
                .addParam("amount", amount)
                .addParam("couponCode", code)
                .addParam("password", pwd)
                .addParam("payAutoRenew", autoRenew)
                .addParam("version", "1.0")
                .setParser(new CouponResponseParser())
                .setType(CouponResponse.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }

    /**
     * No model class is used here: the answer comes back as a JSONObject, which the caller must
     * read itself.
     */
    public static Request2<JSONObject> receiveCoupon(String couponId) {
        return new Request2.RequestBuilder<JSONObject>()
                .setUrl("https://store.example/client/store/coupon/receive")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("couponId", couponId)
                .setParser(new JsonObjectParser())
                .setType(JSONObject.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }
}
