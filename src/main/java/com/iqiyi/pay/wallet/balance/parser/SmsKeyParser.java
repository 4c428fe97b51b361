/*
 * Turns an SMS key response into an SmsKeyResult, copying code and msg from the top level and uid
 * plus sms_key from the data object.
 */
package com.iqiyi.pay.wallet.balance.parser;

import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.SmsKeyResult;

import org.json.JSONObject;

public class SmsKeyParser extends BaseParser {
    @Override
    public BaseResult parse(JSONObject json) {
        return parseSmsKey(json);
    }

    public SmsKeyResult parseSmsKey(JSONObject json) {
        SmsKeyResult info = new SmsKeyResult();
        info.resultCode = getString(json, "code");
        info.resultMsg = getString(json, "msg");
        JSONObject dataObj = getJSONObject(json, "data");
        // Without data, uid and smsKey keep the empty-string defaults set in SmsKeyResult.
        if (dataObj != null) {
            info.uid = getString(dataObj, "uid");
            info.smsKey = getString(dataObj, "sms_key");
        }
        return info;
    }
}
