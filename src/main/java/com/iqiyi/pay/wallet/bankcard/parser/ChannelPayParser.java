/*
 * Reads a channel payment response into a ChannelPayInfo. The whole response text goes into
 * rawJson, alongside code and msg, and when data is present the cache key, order code, channel
 * response code and message, SMS key and transaction sequence are read from it.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.ChannelPayInfo;

import org.json.JSONObject;

public class ChannelPayParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {
        return parseResponse(json);
    }

    public ChannelPayInfo parseResponse(JSONObject json) {
        ChannelPayInfo result = new ChannelPayInfo();
        // json must be non-null, since toString is called on it before any field is read.
        result.rawJson = json.toString();
        result.code = readString(json, "code");
        result.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        if (data != null) {
            result.cacheKey = readString(data, "cache_key");
            result.orderCode = readString(data, "order_code");
            result.channelRespCode = readString(data, "channel_resp_code");
            result.channelRespMsg = readString(data, "channel_resp_msg");
            result.smsKey = readString(data, "sms_key");
            result.transSeq = readString(data, "trans_seq");
        }
        return result;
    }
}
