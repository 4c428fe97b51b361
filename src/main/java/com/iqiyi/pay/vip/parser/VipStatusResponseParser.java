/*
 * Parses a user VIP status response into VipStatusResponse, reading code, app_lm, message and lang
 * from the top level. It hands the data object to VipUserInfoParser to build userInfo. A null
 * input returns null.
 */
package com.iqiyi.pay.vip.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model2.VipStatusResponse;

import org.json.JSONObject;

/**
 * VIP用户信息解析
 *
 */
public class VipStatusResponseParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseStatus(jsonObject);
    }

    /**
     * 解析VIP用户信息
     *
     * @return　VipStatusResponse
     */
    public VipStatusResponse parseStatus(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VipStatusResponse status = new VipStatusResponse();
        status.code = getString(jsonObject, "code");
        status.appLm = getString(jsonObject, "app_lm");
        status.message = getString(jsonObject, "message");
        status.lang = getString(jsonObject, "lang");

        final VipUserInfoParser parser = new VipUserInfoParser();
        // If getJsonObject yields null for data, parseUserInfo returns null and userInfo stays
        // null.
        final JSONObject json = getJsonObject(jsonObject, "data");
        status.userInfo = parser.parseUserInfo(json);

        return status;
    }
}
