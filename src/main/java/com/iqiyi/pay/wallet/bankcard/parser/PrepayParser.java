/*
 * Reads a prepay response into a PrepayInfo: code and msg from the top level, and transaction
 * sequence, cache key, SMS key, order code and fee from data when it is present, with fee kept as
 * a string.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.PrepayInfo;

import org.json.JSONObject;

public class PrepayParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public PrepayInfo parseResponse(JSONObject json) {
        PrepayInfo info = new PrepayInfo();
        info.code = readString(json, "code");
        info.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.transSeq = readString(data, "trans_seq");
            info.cacheKey = readString(data, "cache_key");
            info.smsKey = readString(data, "sms_key");
            info.orderCode = readString(data, "order_code");
            info.fee = readString(data, "fee");
        }
        return info;
    }
}
