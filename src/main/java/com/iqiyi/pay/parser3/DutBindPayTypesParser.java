/*
 * Reads the list of bound payment types into a RuleDetail. code and msg become title and text,
 * data.tips becomes footer, and each object in data.dutBindPayTypes becomes one item.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.RuleDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DutBindPayTypesParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseDutBindPayTypes(json);
    }

    public RuleDetail parseDutBindPayTypes(JSONObject json) {
        RuleDetail rule = new RuleDetail();
        rule.title = getString(json,"code");
        rule.text = getString(json,"msg");
        JSONObject tmpJson = getJsonObject(json, "data");
        if (tmpJson != null) {
            rule.footer = getString(tmpJson, "tips");
            JSONArray lists = tmpJson.optJSONArray("dutBindPayTypes");
            // items stays null when the array is missing and is empty for an empty array;
            // non-object elements are skipped. Each item keeps returnUrl as key, payType as label
            // and recommend as its integer level.
            if (lists != null) {
                rule.items = new ArrayList<>();
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject item = lists.optJSONObject(i);
                    if (item != null) {
                        RuleDetail.RuleDetailItem tmp = new RuleDetail.RuleDetailItem();
                        tmp.key = getString(item,"returnUrl");
                        tmp.label = getString(item,"payType");
                        tmp.level = getInt(item,"recommend");
                        rule.items.add(tmp);
                    }
                }
            }
        }
        return  rule;
    }
}
