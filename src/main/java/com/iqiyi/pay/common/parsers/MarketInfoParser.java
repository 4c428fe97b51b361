/*
 * Builds a MarketResult from a market reply: code and msg from the top level, then display,
 * pic_link and the market_info array from the data object, each element becoming one MarketInfo
 * through MarketInfo.parse.
 */
package com.iqiyi.pay.common.parsers;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.common.models.MarketInfo;
import com.iqiyi.pay.common.models.MarketResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketInfoParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseMarketInfo(jsonObject);
    }

    public MarketResult parseMarketInfo(JSONObject obj) {
        MarketResult result = new MarketResult();
        JSONObject jsonObject = obj;
        result.code = this.getString(jsonObject, "code");
        result.msg = this.getString(jsonObject, "msg");

        // jsonObject is reused, first for the data object and later for each array element;
        // display and picLink are read before the loop overwrites it.
        jsonObject = this.getJsonObject(jsonObject, "data");
        // Without data, display stays false, picLink null and marketInfos empty.
        if (jsonObject != null) {
            result.display = this.getBoolean(jsonObject, "display");
            result.picLink = this.getString(jsonObject, "pic_link");

            JSONArray marketInfoJsonArray = this.getJsonArray(jsonObject, "market_info");
            if(marketInfoJsonArray != null) {
                // Clearing first guarantees the list holds only the entries parsed in this call.
                result.marketInfos.clear();
                for (int i = 0; i < marketInfoJsonArray.length(); i++) {
                    MarketInfo marketInfo = new MarketInfo();
                    // An element that raises JSONException is printed and skipped so the rest
                    // still load; kept entries follow array order.
                    try {
                        jsonObject = (JSONObject) marketInfoJsonArray.get(i);
                        marketInfo.parse(jsonObject);
                        result.marketInfos.add(marketInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
