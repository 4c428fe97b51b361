/*
 * Reads a discount response into an OffPriceInfo. Code and msg come from the top level; discount
 * amount, discount and gift flags, gift message, mobile binding and display flags, user name,
 * access token and docs come from data. OffPriceLiteParser does the same without the gift fields.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import java.util.ArrayList;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffPriceParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    public OffPriceInfo parseResponse(JSONObject json) {
        OffPriceInfo info = new OffPriceInfo();
        info.code = readString(json, "code");
        info.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.offPrice = readInt(data, "off_price");
            info.hasOff = readBoolean(data, "has_off", false);
            info.hasGift = readBoolean(data, "has_gift", false);
            info.giftMsg = readString(data, "gift_msg");
            info.bindMobile = readBoolean(data, "bindMobile", false);
            info.display = readBoolean(data, "display", false);
            info.userName = readString(data, "userName");
            info.accessToken = readString(data, "accessToken");
            JSONArray docs = readArr(data, "docs");
            // docs stays null unless readArr returns an array; an empty array yields an empty
            // list.
            if (docs != null) {
                info.docs = new ArrayList<>();
                for (int i = 0; i < docs.length(); i++) {
                    // optString converts each entry to text by position, keeping array order.
                    info.docs.add(docs.optString(i));
                }
            }

        }
        return info;
    }

}
