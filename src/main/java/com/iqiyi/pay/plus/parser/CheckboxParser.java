/*
 * Parses a checkbox prompt response into CheckboxInfo, taking code and msg from the top level and
 * title, description, checkbox text, checked state, icon and password flag from the nested data
 * object.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.CheckboxInfo;

import org.json.JSONObject;

public class CheckboxParser extends FinanceBaseParser {
    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseCheckbox(object);
    }

    /**
     * jsonObject must be non-null; it is read straight away.
     */
    public CheckboxInfo parseCheckbox(JSONObject jsonObject) {
        CheckboxInfo info = new CheckboxInfo();
        info.code = jsonObject.optString("code", "");
        info.msg = jsonObject.optString("msg", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Without data only code and msg are set; with data, a missing checked gives 0 and missing
        // text fields give empty strings.
        if (null != dataObj) {
            info.title = dataObj.optString("title");
            info.description = dataObj.optString("description", "");
            info.checkbox = dataObj.optString("checkbox");
            info.checked = dataObj.optInt("checked");
            info.icon = dataObj.optString("icon");
            info.isSetPwd = dataObj.optString("isSetPwd");
        }
        return info;
    }
}
