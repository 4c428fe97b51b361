/*
 * Reads an order response into an OrderResult, taking code, message and orderCode all from the top
 * level. Unlike most parsers here, it reads no nested data object and keeps no raw text.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.OrderResult;

import org.json.JSONObject;

public class OrderResultParser extends FinanceBaseParser {
    
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }
    
    public OrderResult parseResponse(JSONObject json) {
        OrderResult result = new OrderResult();
        result.code = readString(json, "code");
        result.message = readString(json, "message");
        result.orderCode = readString(json, "orderCode");
        return result;
    }
}
