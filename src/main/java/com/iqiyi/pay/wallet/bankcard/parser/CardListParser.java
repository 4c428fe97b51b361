/*
 * Converts a card-list response into a CardListInfo, building one BankCardItem per entry of
 * data.cards through BankCardItem.parseFromJson. Each item goes into cards and also, by its card
 * type, into creditCards or normalCards.
 */
package com.iqiyi.pay.wallet.bankcard.parser;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject json) {

        return parseResponse(json);
    }

    public CardListInfo parseResponse(JSONObject json) {
        CardListInfo result = new CardListInfo();
        result.code = readString(json, "code");
        result.message = readString(json, "message");

        JSONObject data = readObj(json, "data");

        // Starts as an empty array so that a missing data object reaches the early return below
        // with no cards.
        JSONArray cards = new JSONArray();

        if (data != null) {
            result.uid = readString(data, "uid");
            result.creditLinkUrl = readString(data, "credit_link_url");
            cards = readArr(data, "cards");
            result.cards.clear();
        }
        try {
            // A null or empty cards array returns a result whose three lists are empty.
            if (cards == null || cards.length() == 0) return result;
            result.cards.clear();
            result.creditCards.clear();
            result.normalCards.clear();

            for (int i = 0; i < cards.length(); i++) {
                BankCardItem item = new BankCardItem();
                item.parseFromJson(cards.getJSONObject(i));
                // Only this exact card type string counts as credit; every other value, empty
                // included, goes to normalCards.
                if (item.cardType.equals("信用卡")) {
                    result.creditCards.add(item);
                } else {
                    result.normalCards.add(item);
                }

                result.cards.add(item);
            }
        } catch (Exception e) {
            // A failure on one entry stops the loop, so the result keeps only the cards added
            // before it.
            ErrorLogger.log(e);
        }
        return result;
    }
}
