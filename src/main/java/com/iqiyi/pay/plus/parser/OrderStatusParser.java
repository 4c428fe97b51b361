/*
 * Parses an order-status query response into OrderInfo, reading code, msg and two display flags
 * from the top level and order details from the nested data object; parse delegates to
 * parseOrderStatus.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.OrderInfo;

import org.json.JSONObject;

public class OrderStatusParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseOrderStatus(object);
    }


    /**
     * 查询订单状态
     */
    public OrderInfo parseOrderStatus(JSONObject jsonObject) {
        OrderInfo info = new OrderInfo();
        info.code = jsonObject.optString("code", "");
        info.msg = jsonObject.optString("msg", "");
        // These two flags sit beside code and msg at the top level, not inside data, and are empty
        // strings when absent.
        info.isWindowFold = jsonObject.optString("is_window_fold", "");
        info.isWipeInput = jsonObject.optString("is_wipe_input", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Without data, orderCode, status and the other details keep OrderInfo's initial values;
        // with data, missing keys give empty strings and status 0.
        if (null != dataObj) {
            info.orderCode = dataObj.optString("order_code");
            info.createTime = dataObj.optString("create_time", "");
            info.status = dataObj.optInt("status");
            info.description = dataObj.optString("description", "");
            info.icon = dataObj.optString("icon", "");
        }

        return info;
    }
}
