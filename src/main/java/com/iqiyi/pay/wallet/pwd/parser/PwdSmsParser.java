/*
 * Reads code and msg from the top level and sms_key from the data object into a PwdSmsInfo.
 * Without a data object smsKey keeps the model's initial value; parse only delegates to parseSms.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdSmsInfo;

public class PwdSmsParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseSms(json);
    }

    public PwdSmsInfo parseSms(JSONObject jsonObject){
        PwdSmsInfo pwdBankCardReceiveSmsInfo = new PwdSmsInfo();
        pwdBankCardReceiveSmsInfo.code = readString(jsonObject, "code");
        pwdBankCardReceiveSmsInfo.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            pwdBankCardReceiveSmsInfo.smsKey = readString(data, "sms_key");
        }

        return pwdBankCardReceiveSmsInfo;
    }

}
