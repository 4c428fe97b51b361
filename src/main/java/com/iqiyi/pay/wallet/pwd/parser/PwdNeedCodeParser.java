/*
 * Reads code and msg from the top level and the needcode string from the data object into a
 * PwdNeedCodeInfo. When data is absent, needCode keeps the model's initial value.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdNeedCodeInfo;

public class PwdNeedCodeParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseNeedCode(json);
    }

    public PwdNeedCodeInfo parseNeedCode(JSONObject jsonObject){
        PwdNeedCodeInfo pwdBankCardSendSmsInfo = new PwdNeedCodeInfo();
        pwdBankCardSendSmsInfo.code = readString(jsonObject, "code");
        pwdBankCardSendSmsInfo.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            // The JSON key is all lower case while the field is camel case.
            pwdBankCardSendSmsInfo.needCode = readString(data, "needcode");
        }
        return pwdBankCardSendSmsInfo;
    }
}
