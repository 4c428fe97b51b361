package com.iqiyi.pay.coupon.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.coupon.model.GiftResult;

import org.json.JSONObject;

public class GiftResultParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject object) {
        return parseGiftResult(object);
    }

    public GiftResult parseGiftResult(JSONObject object) {
        if (object == null) {
            return null;
        }

        GiftResult result = new GiftResult();
        result.code = getString(object, "code");
        result.msg = getString(object, "msg");

        if (getJsonObject(object, "data") != null && "".equals(result.code)) {
            result.giftId = getInt(object, "giftId");
            result.level = getString(object, "level");
            result.giftName = getString(object, "giftname");
            result.giftInfo = getString(object, "giftInfo");
            result.giftType = getString(object, "gifttype");
            result.giftNum = getInt(object, "giftNum");
            result.ruleId = getString(object, "ruleId");
        }
        return result;
    }
}
