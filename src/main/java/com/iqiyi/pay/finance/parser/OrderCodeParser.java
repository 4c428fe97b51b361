/*
 * Reads an order code response into the generic slots of a PaymentParams: the top-level code goes
 * to name, msg goes to value, and data.order_code goes to extra, which stays unset when data is
 * absent.
 */
package com.iqiyi.pay.finance.parser;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.finance.model.PaymentParams;

import org.json.JSONObject;

/**
 * Parses a response carrying an order code.
 */

public class OrderCodeParser extends BaseParser {
    @Override
    public BaseModel parseResponse(JSONObject json) {
        return parse(json);
    }

    public PaymentParams parse(JSONObject json) {
        PaymentParams params = new PaymentParams();
        params.name = readString(json, "code");
        params.value = readString(json, "msg");

        JSONObject data = readObject(json, "data");
        if (data != null) {
            params.extra = readString(data, "order_code");
        }
        return params;
    }
}
