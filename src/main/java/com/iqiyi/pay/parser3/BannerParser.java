/*
 * Collects the banner items under data.autopayTWBannerItems into the rows of a single DeductRule
 * section, keeping the response code in ruleTitle.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductRule;

import org.json.JSONArray;
import org.json.JSONObject;

/**与TW相关的banner parser类
 */
public class BannerParser extends AbstractPayParser{

    @Override
    public OrderedModel parseJson(JSONObject jsonObject) {
        return parseBanners(jsonObject);
    }

    public DeductRule parseBanners(JSONObject json) {

        // A DeductRule with a sections object is always returned, so the inherited isValid accepts
        // every parsed response, even one without data.
        DeductRule deductRule = new DeductRule();
        deductRule.ruleTitle =  getString(json, "code");
        deductRule.sections = new DeductRule.RuleSection();
        JSONObject data = getJsonObject(json, "data");
        if (data!=null && getJsonArray(data,"autopayTWBannerItems")!=null) {
            JSONArray items = getJsonArray(data,"autopayTWBannerItems");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = getJsonObject(items, i);
                DeductRule.RuleSection.RuleSectionItem rule = new DeductRule.RuleSection.RuleSectionItem();
                // Every array index adds a row, and a non-object element gives a blank row, so
                // rows match the array one to one. img, url and shortTitle go to rowKey, rowName
                // and rowValue.
                if (item!=null) {
                    rule.rowKey = getString(item, "img");
                    rule.rowName = getString(item, "url");
                    rule.rowValue = getString(item, "shortTitle");
                }
                deductRule.sections.rows.add(rule);
            }
        }
       return deductRule;

    }
}
