/*
 * Turns a JSON reply into a ButtonResult, with code and msg taken from the top level and btn_name
 * from the nested data object.
 */
package com.iqiyi.pay.common.parsers;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.common.models.ButtonResult;

import org.json.JSONObject;

public class ButtonResultParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseButton(jsonObject);
    }

    public ButtonResult parseButton(JSONObject obj) {
        ButtonResult result = new ButtonResult();
        result.code = this.getString(obj, "code");
        result.msg = this.getString(obj, "msg");

        // When data is absent btnName keeps its empty default, while code and msg are still set.
        JSONObject data = this.getJsonObject(obj, "data");
        if (data != null) {
            result.btnName = this.getString(data, "btn_name");
        }
        return result;
    }
}
