/*
 * Maps a gift-claim reply into a GiftResult. Code and msg are always copied. The gift fields are
 * filled from data only when data exists and the code equals the literal compared there.
 */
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
        // A null reply gives null rather than an empty result.
        if (object == null) {
            return null;
        }

        GiftResult result = new GiftResult();
        result.code = getString(object, "code");
        result.msg = getString(object, "msg");

        JSONObject data = getJsonObject(object, "data");
        if (data != null && "".equals(result.code)) {
            result.giftId = getInt(data, "giftId");
            result.level = getString(data, "level");
            // The data keys mix cases: giftname and gifttype are lower-case, while giftId,
            // giftInfo and giftNum are camel-case.
            result.giftName = getString(data, "giftname");
            result.giftInfo = getString(data, "giftInfo");
            result.giftType = getString(data, "gifttype");
            result.giftNum = getInt(data, "giftNum");
            result.ruleId = getString(data, "ruleId");
        }
        return result;
    }
}
