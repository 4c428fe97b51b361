/*
 * Turns the order-check response into a ChannelInfo: top-level "code" and "msg" go to key and
 * value, and data.orderStatus and data.partnerOrderCode go to status and description. A null input
 * gives null, and a missing data object leaves those last two unset.
 */
package com.iqiyi.pay.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model.ChannelInfo;

import org.json.JSONObject;

public class OrderStatusParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseOrderStatus(json);
    }

    public ChannelInfo parseOrderStatus(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChannelInfo info = new ChannelInfo();

        info.key = getString(json, "code");
        info.value = getString(json, "msg");

        JSONObject data = getJsonObject(json, "data");
        if (data != null) {
            info.status = getInt(data, "orderStatus");
            info.description = getString(data, "partnerOrderCode");
        }
        return info;
    }
}
