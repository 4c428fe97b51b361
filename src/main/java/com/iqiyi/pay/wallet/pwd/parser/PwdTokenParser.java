/*
 * Reads code and msg from the top level and token from the data object into a PwdTokenInfo.
 * Without a data object token keeps the model's initial value; parse only delegates to parseToken.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;

public class PwdTokenParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseToken(json);
    }

    public PwdTokenInfo parseToken(JSONObject jsonObject){
        PwdTokenInfo pwdBalanceTokenInfo = new PwdTokenInfo();
        pwdBalanceTokenInfo.code = readString(jsonObject, "code");
        pwdBalanceTokenInfo.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            pwdBalanceTokenInfo.token = readString(data,"token");
        }

        return pwdBalanceTokenInfo;
    }

}
