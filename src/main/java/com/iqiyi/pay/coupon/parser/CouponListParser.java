/*
 * Turns a coupon-list reply into a CouponListResponse, reading code, message and coupons from
 * inside the data object rather than from the top level. The result is null when data is absent.
 * Otherwise its coupon list is non-null but may be empty.
 */
package com.iqiyi.pay.coupon.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.coupon.model.Coupon;
import com.iqiyi.pay.coupon.model.CouponListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject object) {
        return parseCouponList(object);
    }

    public CouponListResponse parseCouponList(JSONObject object) {
        JSONObject data = getJsonObject(object, "data");

        CouponListResponse response = null;

        if (data != null) {
            response = new CouponListResponse();
            response.code = getString(data, "code");
            response.message = getString(data, "message");

            // Takes the msg key instead when message is empty.
            if (StringUtils.isEmpty(response.message)) {
                response.message = getString(data, "msg");
            }

            JSONArray couponArray = getJsonArray(data, "couponInfo");
            // Created before the array check so callers get an empty list, not null, when
            // couponInfo is absent or empty.
            response.coupons = new ArrayList<>();
            if (couponArray != null && couponArray.length() > 0) {
                int n = couponArray.length();
                for (int i = 0; i < n; i++) {
                    // Entries that are not objects are skipped, and coupons failing isValid are
                    // dropped: with three entries where one lacks key, two are kept.
                    JSONObject couponData = couponArray.optJSONObject(i);
                    if (couponData != null) {
                        Coupon coupon = new Coupon(couponData);
                        if (coupon.isValid()) {
                            response.coupons.add(coupon);
                        }
                    }
                }
            }
        }
        return response;
    }
}
