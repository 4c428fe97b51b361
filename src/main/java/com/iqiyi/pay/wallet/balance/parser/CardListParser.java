/*
 * Turns a card-list response into a CardListResult. It reads code and msg from the top level, op,
 * quota and used from data, and uid plus the cards array from data.card_data. fillCards then
 * builds each BankCardItem and adds it to the full list and to either the credit or the debit
 * list.
 */
package com.iqiyi.pay.wallet.balance.parser;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.CardListResult;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListParser extends BaseParser{

    @Override public BaseResult parse(JSONObject json) {
        return parseCardList(json);
    }

    public CardListResult parseCardList(JSONObject json) {
        CardListResult info = new CardListResult();
        info.resultCode = getString(json, "code");
        info.resultMsg = getString(json, "msg");
        JSONObject dataObj = getJSONObject(json, "data");
        if(dataObj!=null){
            info.op = getString(dataObj, "op");
            info.quota = getInt(dataObj, "quota");
            info.used = getInt(dataObj, "used");
            JSONObject cardDataObj = getJSONObject(dataObj, "card_data");
            if(cardDataObj!=null) {
                info.uid = getString(cardDataObj, "uid");
                JSONArray cardArr = getJSONArray(cardDataObj, "cards");
                fillCards(cardArr, info);
            }
        }
        return info;
    }

    private void fillCards(JSONArray tmpArr, CardListResult res){
        try {
            // A missing or empty cards array returns at once and leaves all three lists as they
            // are.
            if (tmpArr == null || tmpArr.length() == 0) {
                return;
            }

            res.cards.clear();//先清除历史数据
            res.creditCards.clear();
            res.debitCards.clear();

            for (int i = 0; i < tmpArr.length(); ++i) {
                BankCardItem item = new BankCardItem();
                item.parseFromJson(tmpArr.getJSONObject(i));
                res.cards.add(item);

                // Only a cardType equal to the credit-card label goes to creditCards; every other
                // type, unknown ones included, lands in debitCards.
                if(item.cardType.equals("信用卡")){
                    res.creditCards.add(item);
                }else{
                    res.debitCards.add(item);
                }
            }

        } catch (Exception e) {
            // Any failure, such as an element that is not an object, stops the loop; cards added
            // before it stay in the lists.
            ErrorLogger.log(e);
        }
    }
}
