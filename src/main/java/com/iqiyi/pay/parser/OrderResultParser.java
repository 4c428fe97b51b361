/*
 * Parses an order-creation JSON response into an OrderResponse. It reads the code and message at
 * the top level, the data object's order and channel fields, and the nested business_data object's
 * pay parameters. It also keeps the raw JSON text of both nested objects.
 */
package com.iqiyi.pay.parser;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.order.model.OrderResponse;

import org.json.JSONObject;

public class OrderResultParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseOrder(jsonObject);
    }

    public OrderResponse parseOrder(JSONObject jsonObject) {
        OrderResponse order = new OrderResponse();
        order.code = getString(jsonObject, "code");
        order.message = getString(jsonObject, "message");
        // msg is read only when message is empty, so a non-empty message always wins.
        if (StringUtils.isEmpty(order.message)) {
            order.message = getString(jsonObject, "msg");
        }
        JSONObject dataJson = getJsonObject(jsonObject, "data");
        if (dataJson != null) {
            // The whole data object is kept as text, so fields this parser does not map can still
            // be read later.
            order.dataJson = dataJson.toString();
            order.partnerOrderNo = getString(dataJson, "partner_order_no");
            order.payType = getString(dataJson, "pay_type");
            order.createTime = getString(dataJson, "create_time");
            order.orderCode = getString(dataJson, "order_code");
            order.partner = getString(dataJson, "partner");
            order.key = getString(dataJson, "key");
            order.payCenterOrderCode = getString(dataJson, "pay_center_order_code");
            order.status = getString(dataJson, "status");
            order.content = getString(dataJson, "content");
            order.channelCode = getString(dataJson, "channel_code");
            order.channelData = getString(dataJson, "channel_data");
            order.channelMsg = getString(dataJson, "channel_msg");
            order.url = getString(dataJson, "url");
            // Without business_data, the pay parameter fields and businessDataJson stay unset. Its
            // JSON keys are lowercase without separators (appid, prepayid, noncestr), while the
            // fields use camel case.
            JSONObject businessJson = getJsonObject(dataJson, "business_data");
            if (businessJson != null) {
                order.businessDataJson = businessJson.toString();
                order.appId = getString(businessJson, "appid");
                order.packageValue = getString(businessJson, "package");
                order.prepayId = getString(businessJson, "prepayid");
                order.partnerId = getString(businessJson, "partnerid");
                order.nonceStr = getString(businessJson, "noncestr");
                order.timeStamp = getString(businessJson, "timestamp");
                order.sign = getString(businessJson, "sign");
                // The sigtype key is stored in the sigType field.
                order.sigType = getString(businessJson, "sigtype");
            }
        }
        return order;
    }
}
