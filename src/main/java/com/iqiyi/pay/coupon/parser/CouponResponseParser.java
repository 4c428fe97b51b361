/*
 * Builds a CouponResponse from the top-level code and msg, plus an optional coupon taken from
 * data; a response object comes back on every path.
 */
package com.iqiyi.pay.coupon.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.coupon.model.Coupon;
import com.iqiyi.pay.coupon.model.CouponResponse;

import org.json.JSONObject;

public class CouponResponseParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject object) {
        return parseCouponResponse(object);
    }

    public CouponResponse parseCouponResponse(JSONObject object) {
        CouponResponse response = new CouponResponse();

        response.setCode(getString(object, "code"));
        response.setMsg(getString(object, "msg"));

        JSONObject dataObject = getJsonObject(object, "data");
        // The coupon is kept even when isValid fails, unlike in CouponListParser, so callers see
        // invalid coupons too.
        if(dataObject != null) {
            Coupon data = new Coupon(dataObject);
            response.setData(data);
        }

        return response;
    }
}
