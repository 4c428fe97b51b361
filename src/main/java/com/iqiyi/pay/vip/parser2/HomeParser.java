/*
 * Reads the vip home response into a VipHomeInfo. parseHome takes code and msg from the top level.
 * From the data object it takes the opened count, builds one SuperScript per object in
 * superScripts and one VipTypeDetail per object in vipTypeInfo. Every string is read with
 * optString and an empty default, so no parsed field holds null. Lists stay null when their array
 * is absent or empty.
 */
package com.iqiyi.pay.vip.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model3.VipHomeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseHome(json);
    }

    public VipHomeInfo parseHome(JSONObject json) {

        VipHomeInfo detail = new VipHomeInfo();
        // json must be non-null, since optString is called on it directly.
        detail.code = json.optString("code", "");
        detail.message = json.optString("msg", "");

        JSONObject data = json.optJSONObject("data");
        // Without data, only code and message are set. openedCount and both lists stay null.
        if (data == null) {
            return detail;
        }

        // Kept as a string, with no numeric parsing.
        detail.openedCount = data.optString("openedVipTypeCount", "");

        JSONArray scripts = data.optJSONArray("superScripts");
        // The list is created only for a non-empty array. A missing or empty array leaves null,
        // while an array holding only non-object entries yields an empty list.
        if(scripts != null && scripts.length() > 0) {
            detail.superScripts = new ArrayList<>();
            for(int i = 0; i < scripts.length(); i++) {

                JSONObject item = scripts.optJSONObject(i);
                if(item == null) {
                    continue;
                }

                VipHomeInfo.SuperScript superScript = new VipHomeInfo.SuperScript();
                superScript.icon = item.optString("icon", "");
                detail.superScripts.add(superScript);
            }
        }

        JSONArray vipTypes = data.optJSONArray("vipTypeInfo");
        // Same rule as superScripts: null for a missing or empty array, possibly empty if no entry
        // is an object.
        if(vipTypes != null && vipTypes.length() > 0) {
            detail.vipTypes = new ArrayList<>();
            for(int i = 0; i < vipTypes.length(); i++) {
                JSONObject item = vipTypes.optJSONObject(i);
                if(item == null) {
                    continue;
                }

                VipHomeInfo.VipTypeDetail type = new VipHomeInfo.VipTypeDetail();
                type.icon = item.optString("icon", "");
                type.text = item.optString("text", "");
                type.name = item.optString("name", "");
                type.isVip = item.optString("isVip", "");

                type.redirectUrl = item.optString("redirectUrl", "");
                type.urlLocationType = item.optString("urlLocationType", "");
                type.vipType = item.optString("vipType", "");
                type.productCode = item.optString("productCode", "");
                type.serviceCode = item.optString("serviceCode", "");

                detail.vipTypes.add(type);
            }
        }

        return detail;
    }
}
