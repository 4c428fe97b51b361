/*
 * Reads a payment status response into a PayStatusInfo. It keeps the raw text with code and msg,
 * and reads password flag, order code, order status, fee and card id from data when it is present.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;

import org.json.JSONObject;

public class PayStatusParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public PayStatusInfo parseResponse(JSONObject json) {
        PayStatusInfo result = new PayStatusInfo();
        result.rawJson = json.toString();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.hasPwd = readString(data, "has_pwd");
            result.orderCode = readString(data, "order_code");
            result.orderStatus = readString(data, "order_status");
            // fee is read as an int here, while PaymentOrderParser and PrepayParser keep fee as a
            // string.
            result.fee = readInt(data, "fee");
            result.cardId = readString(data, "card_id");
        }
        return result;
    }
}
