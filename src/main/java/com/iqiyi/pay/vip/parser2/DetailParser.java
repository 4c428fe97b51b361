/*
 * Reads a detail response into a DetailResponse through ModelParser's getString, getInt and
 * getJsonObject helpers. Code and msg come from the top level, and code and type from the data
 * object. Ten strings come from data.detail, where keys such as others_1 and txt_1 map to fields
 * others1 and txt1. The nested objects are built only as far as the response reaches.
 */
package com.iqiyi.pay.vip.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model3.DetailResponse;

import org.json.JSONObject;

public class DetailParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseDetail(json);
    }

    public DetailResponse parseDetail(JSONObject json) {

        DetailResponse ret = new DetailResponse();

        ret.code = getString(json, "code");
        ret.message = getString(json, "msg");
        // ret.data is always created, so callers can read it without a null check. ret.data.detail
        // is created only when the response has a data object.
        ret.data = new DetailResponse.DetailData();

        JSONObject data = getJsonObject(json, "data");
        if(data != null) {
            ret.data.code = getString(data, "code");
            ret.data.type = getInt(data, "type");

            ret.data.detail = new DetailResponse.DetailData.DetailContent();

            JSONObject detail = getJsonObject(data, "detail");
            // Without a detail object, the new DetailContent keeps its field defaults.
            if(detail != null) {
                ret.data.detail.others1 = getString(detail, "others_1");
                ret.data.detail.others2 = getString(detail, "others_2");
                ret.data.detail.others3 = getString(detail, "others_3");
                ret.data.detail.others4 = getString(detail, "others_4");
                ret.data.detail.pic1 = getString(detail, "pic_1");
                ret.data.detail.txt1 = getString(detail, "txt_1");
                ret.data.detail.txt2 = getString(detail, "txt_2");
                ret.data.detail.txt3 = getString(detail, "txt_3");
                ret.data.detail.txt4 = getString(detail, "txt_4");
                ret.data.detail.txt5 = getString(detail, "txt_5");
            }
        }

        return ret;
    }
}
