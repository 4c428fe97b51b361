/*
 * Reads a confirmation response into a FinanceInfo: code and msg from the top level, the confirmed
 * and has_phone flags from data, and the nested product object.
 */
package com.iqiyi.pay.finance.parser;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.finance.model.FinanceInfo;

import org.json.JSONObject;

/**
 * Parses the confirmation status together with the confirmed product.
 */

public class ProductStatusParser extends BaseParser {
    @Override
    public BaseModel parseResponse(JSONObject json) {
        return parse(json);
    }

    public FinanceInfo parse(JSONObject json) {
        FinanceInfo info = new FinanceInfo();
        info.code = readString(json, "code");
        info.message = readString(json, "msg");

        JSONObject data = readObject(json, "data");
        if (data != null) {
            info.isLoading = readBoolean(data, "confirmed", false);
            info.isChecked = readBoolean(data, "has_phone", false);

            JSONObject item = readObject(data, "product");
            if (item != null) {
                // Fills the product object that FinanceInfo already holds instead of assigning a
                // new one, so that object is left untouched when product is absent.
                info.product.parse(item);
            }
        }

        return info;
    }
}
