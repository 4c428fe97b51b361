/*
 * Fills a PwdCardsInfo for the card query: code and msg from the top level, hasCards and the flag
 * from the data object. Without a data object both booleans stay false.
 */
package com.iqiyi.pay.wallet.pwd.parser;

import org.json.JSONObject;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.wallet.pwd.model.PwdCardsInfo;

public class PwdCardsParser extends BaseParser {
    @Override
    public BaseModel parse(JSONObject json) {
        return parseCards(json);
    }

    public PwdCardsInfo parseCards(JSONObject jsonObject){
        PwdCardsInfo pwdCardsInfo = new PwdCardsInfo();
        pwdCardsInfo.code = readString(jsonObject, "code");
        pwdCardsInfo.msg = readString(jsonObject, "msg");
        org.json.JSONObject data = readObject(jsonObject, "data");
        if(data != null){
            pwdCardsInfo.hasCards = readBoolean(data, "hasCards");
            pwdCardsInfo.flag = readBoolean(data, "");
        }

        return pwdCardsInfo;
    }
}
