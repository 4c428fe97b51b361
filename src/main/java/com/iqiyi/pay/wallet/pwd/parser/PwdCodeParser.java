/*
 * Reads only the top-level code and msg into a PwdCodeInfo; any data object in the reply is
 * ignored. parse returns what parseCodeResult builds.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;

public class PwdCodeParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseCodeResult(json);
    }

    public PwdCodeInfo parseCodeResult(JSONObject jsonObject){
        PwdCodeInfo pwdBankCardReceiveSmsInfo = new PwdCodeInfo();
        pwdBankCardReceiveSmsInfo.code = readString(jsonObject, "code");
        pwdBankCardReceiveSmsInfo.msg = readString(jsonObject, "msg");
        return pwdBankCardReceiveSmsInfo;
    }

}
