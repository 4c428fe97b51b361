/*
 * Reads an order status response into an OrderStatusInfo. It keeps the raw response text with code
 * and msg, and reads order code, order status and password flag from data when it is present.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.OrderStatusInfo;

import org.json.JSONObject;

public class OrderStatusParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public OrderStatusInfo parseResponse(JSONObject json) {
        OrderStatusInfo result = new OrderStatusInfo();
        // json must be non-null, because toString runs before any field is read.
        result.rawJson = json.toString();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.orderCode = readString(data, "order_code");
            result.orderStatus = readString(data, "order_status");
            result.hasPwd = readString(data, "has_pwd");
        }
        return result;
    }
}
