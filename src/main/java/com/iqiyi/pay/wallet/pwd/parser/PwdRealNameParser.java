/*
 * Builds a PwdRealNameInfo with the readers that take a default, so each missing key gets the
 * value passed here. Code and msg come from the top level, and the phone, card id, name, password
 * flag and real info come from the data object. Without a data object the model's initial values
 * remain.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdRealNameInfo;

public class PwdRealNameParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseRealName(json);
    }

    public PwdRealNameInfo parseRealName(JSONObject jsonObject){
		PwdRealNameInfo pwdRealNameInfo = new PwdRealNameInfo();
        // These replace the model's null starting values, so code and msg are never null after
        // parsing.
        pwdRealNameInfo.code = readStringWithDefault(jsonObject,"code","");
        pwdRealNameInfo.msg = readStringWithDefault(jsonObject,"msg","");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            pwdRealNameInfo.phone = readStringWithDefault(data,"phone","");
            pwdRealNameInfo.cardId = readStringWithDefault(data,"cardId","");
            pwdRealNameInfo.realName = readStringWithDefault(data,"real_name","");
            pwdRealNameInfo.passwordSet = readBooleanWithDefault(data,"password_set",false);
            // When data exists but lacks real_info, the field takes the default given here rather
            // than the model's initial "0"; that "0" survives only when data is absent.
            pwdRealNameInfo.realInfo = readStringWithDefault(data,"real_info","");
        }

        return pwdRealNameInfo;
    }
}
