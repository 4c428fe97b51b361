/*
 * Reads a vip type list response into a VipTypeResult. Code and message come from the top level,
 * with message read under the key "message" rather than the "msg" key the other parsers here use.
 * One name-and-deadline pair is added per object in data.vipTypeInfos.
 */
package com.iqiyi.pay.vip.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model3.VipTypeResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipTypeParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseVipTypes(json);
    }

    public VipTypeResult parseVipTypes(JSONObject json) {
        VipTypeResult ret =new VipTypeResult();
        ret.code = json.optString("code", "");
        ret.message = json.optString("message", "");
        JSONObject data = json.optJSONObject("data");
        if(null == data) {
            return ret;
        }
        JSONArray vipTypes = data.optJSONArray("vipTypeInfos");
        // Early returns leave vipTypes as the empty list VipTypeResult starts with.
        if(null == vipTypes || vipTypes.length() <= 0) {
            return ret;
        }
        for(int i=0; i<vipTypes.length(); i++) {
            JSONObject item = vipTypes.optJSONObject(i);
            if(null == item) {
                continue;
            }
            // Missing vipTypeName or deadline keys become empty strings through optString.
            // Non-object entries are skipped.
            ret.vipTypes.add(new VipTypeResult.VipTypeInfo(item.optString("vipTypeName"),item.optString("deadline")));
        }
        return ret;
    }

}
