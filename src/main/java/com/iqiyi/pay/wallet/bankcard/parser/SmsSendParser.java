/*
 * Reads an SMS send response into a CheckIdentityResult. Code and msg come from the top level;
 * transaction sequence, SMS key, cache key, order code and fee come from data when it is present.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;

import org.json.JSONObject;

public class SmsSendParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    public CheckIdentityResult parseResponse(JSONObject json) {
        CheckIdentityResult result = new CheckIdentityResult();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.transSeq = readString(data, "trans_seq");
            result.smsKey = readString(data, "sms_key");
            result.cacheKey = readString(data, "cache_key");
            result.orderCode = readString(data, "order_code");
            // fee is read as an int here, unlike PrepayParser, which reads the same set of data
            // keys but keeps fee as a string.
            result.fee = readInt(data, "fee");
        }

        return result;
    }
}
