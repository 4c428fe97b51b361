/*
 * Reads a discount response into an OffPriceLiteInfo: code and msg from the top level, then
 * discount amount, flags, user name, access token and the docs list from data. It matches
 * OffPriceParser, except that the gift fields are not read.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import java.util.ArrayList;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffPriceLiteParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    public OffPriceLiteInfo parseResponse(JSONObject json) {
        OffPriceLiteInfo info = new OffPriceLiteInfo();
        info.code = readString(json, "code");
        info.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.offPrice = readInt(data, "off_price");
            info.hasOff = readBoolean(data, "has_off", false);
            info.bindMobile = readBoolean(data, "bindMobile", false);
            info.display = readBoolean(data, "display", false);
            info.userName = readString(data, "userName");
            info.accessToken = readString(data, "accessToken");
            JSONArray docs = readArr(data, "docs");
            // docs is created only when readArr returns an array; otherwise it stays null. An
            // empty array gives an empty list.
            if (docs != null) {
                info.docs = new ArrayList<>();
                for (int i = 0; i < docs.length(); i++) {
                    info.docs.add(docs.optString(i));
                }
            }

        }
        return info;
    }

}
