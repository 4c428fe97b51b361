/*
 * Parses a contract response into BannerInfo: code and msg from the top level, then identity,
 * text, protocol and card fields from the nested data object. Protocols are flattened from a JSON
 * object into a list of key/value entries by parseProtocolMap, and cards are built by parseCards
 * under the same rules as CardBindParser.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.BankCard;
import com.iqiyi.pay.plus.model.BannerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseContract(object);
    }

    public BannerInfo parseContract(JSONObject jsonObject) {
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.code = readString(jsonObject, "code");
        bannerInfo.msg = readString(jsonObject, "msg");
        JSONObject dataObject = readObj(jsonObject, "data");
        // When data is absent, protocolMap and cards keep BannerInfo's initial values instead of
        // becoming an empty list or null.
        if (null != dataObject) {
            bannerInfo.idName = readString(dataObject, "idName");
            bannerInfo.idNo = readString(dataObject, "idNo");
            bannerInfo.content = readString(dataObject, "content");
            bannerInfo.nameComment = readString(dataObject, "nameComment");
            bannerInfo.supportBankComment = readString(dataObject, "supportBankComment");
            bannerInfo.isSetPwd = readString(dataObject, "isSetPwd");
            bannerInfo.title = readString(dataObject, "title");

            // 服务协议
            JSONObject protocolsObject = readObj(dataObject, "protocolMap");
            // Even when protocolMap is missing this yields an empty list, never null, because
            // parseProtocolMap always returns a new list.
            bannerInfo.protocolMap = parseProtocolMap(protocolsObject);
            // 卡列表
            {
                JSONArray cardsArray = dataObject.optJSONArray("cards");
                // Unlike protocolMap, cards is null when the array is missing or empty.
                bannerInfo.cards = parseCards(cardsArray);
            }
            bannerInfo.regMobile = readString(dataObject, "reg_mobile");
            bannerInfo.mobileComment = readString(dataObject, "mobileComment");
        }

        return bannerInfo;
    }

    /**
     * Turns every key of the object into one ProtocolEntry in the order keys() yields them, e.g.
     * {a: x, b: y} gives entries a→x and b→y.
     */
    private List<BannerInfo.ProtocolEntry> parseProtocolMap(JSONObject jsonObject) {
        List<BannerInfo.ProtocolEntry> protocols = new ArrayList<BannerInfo.ProtocolEntry>();
        if (null != jsonObject) {
            Iterator<String> iter = jsonObject.keys();
            // value keeps the previous entry's value if reading fails
            String value = null;
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // A failed read is only logged and an entry is still added for the key; if the
                    // very first read fails, that entry's value is null.
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BannerInfo.ProtocolEntry entry = new BannerInfo.ProtocolEntry();
                entry.key = key;
                entry.value = value;
                protocols.add(entry);
            }
        }

        return protocols;
    }

    /**
     * Same behaviour as CardBindParser.parseCards: null for a null or empty array, one BankCard
     * per object element, non-object elements skipped.
     */
    private List<BankCard> parseCards(JSONArray cardsArray) {
        List<BankCard> cards = null;
        if (null != cardsArray && cardsArray.length() > 0) {
            cards = new ArrayList<BankCard>();
            for (int i = 0; i < cardsArray.length(); i++) {
                JSONObject object = cardsArray.optJSONObject(i);
                if (null != object) {
                    BankCard card = new BankCard();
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
