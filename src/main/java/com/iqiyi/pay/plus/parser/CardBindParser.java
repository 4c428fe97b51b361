/*
 * Parses a card-binding response into CardBindInfo: code and msg from the top level, then the
 * status, text fields and bank card list from the nested data object. Scalar fields go through the
 * inherited readString, readInt and readObj helpers, while the card list is built by parseCards
 * from the raw array.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.BankCard;
import com.iqiyi.pay.plus.model.CardBindInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardBindParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseCardBind(object);
    }

    public CardBindInfo parseCardBind(JSONObject jsonObject) {
        CardBindInfo info = new CardBindInfo();
        info.code = readString(jsonObject, "code");
        info.msg = readString(jsonObject, "msg");


        JSONObject dataObj = readObj(jsonObject, "data");
        // Without a data object, only code and msg are set and cards stays null.
        if (null != dataObj) {
            info.status = readInt(dataObj, "status");
            info.description = readString(dataObj, "description");
            info.errorItem = readString(dataObj, "errorItem");
            info.regMobile = readString(dataObj, "reg_mobile");
            info.content = readString(dataObj, "content");
            info.mobileComment = readString(dataObj, "mobileComment");
            info.title = readString(dataObj, "title");

            info.supportBankComment = readString(dataObj, "supportBankComment");

            // optJSONArray yields null when cards is missing or not an array, which parseCards
            // turns into a null list.
            info.cards = parseCards(dataObj.optJSONArray("cards"));
        }

        return info;
    }

    /**
     * Returns null for a null or empty array, so callers must test cards for null rather than for
     * emptiness; otherwise each object element becomes one BankCard and non-object elements are
     * skipped, e.g. [{...}, 7, {...}] gives two cards.
     */
    private List<BankCard> parseCards(JSONArray cardsArray) {
        List<BankCard> cards = null;
        if (null != cardsArray && cardsArray.length() > 0) {
            cards = new ArrayList<BankCard>();
            for (int i = 0; i < cardsArray.length(); i++) {
                JSONObject object = cardsArray.optJSONObject(i);
                if (null != object) {
                    BankCard card = new BankCard();
                    // Missing card keys become empty strings through optString, never null.
                    card.bankCode = object.optString("bank_code");
                    card.bankName = object.optString("bank_name");
                    card.bankIcon = object.optString("bank_icon");
                    card.cardTypeCode = object.optString("card_type_code");
                    card.payType = object.optString("pay_type");
                    card.cardType = object.optString("card_type");
                    card.cardId = object.optString("card_id");
                    card.cardNumLast = object.optString("card_num_last");
                    card.mobile = object.optString("mobile");
                    cards.add(card);
                }
            }
        }


        return cards;
    }

}
