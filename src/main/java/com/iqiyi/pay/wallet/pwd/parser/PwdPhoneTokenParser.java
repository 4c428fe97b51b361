/*
 * Reads code and msg from the top level and phone_token from the data object into a
 * PwdPhoneTokenInfo. Without a data object the token keeps the model's initial value; parse only
 * delegates to parsePhoneToken.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdPhoneTokenInfo;

public class PwdPhoneTokenParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parsePhoneToken(json);
    }

    public PwdPhoneTokenInfo parsePhoneToken(JSONObject jsonObject){
		PwdPhoneTokenInfo pwdBalancePhoneToken = new PwdPhoneTokenInfo();
        pwdBalancePhoneToken.code = readString(jsonObject, "code");
        pwdBalancePhoneToken.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            pwdBalancePhoneToken.phoneToken = readString(data, "phone_token");
        }

        return pwdBalancePhoneToken;
    }

}
