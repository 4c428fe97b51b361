/*
 * Converts a popup-content response into a DetailPopup. It reads the top-level code and msg, then
 * data's code and type, then eighteen text, image-URL and config strings copied one to one from
 * data.detail under keys of the same name.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DetailPopup;

import org.json.JSONObject;

public class DetailPopupParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseDetailPopup(json);

    }

    public  DetailPopup parseDetailPopup(JSONObject json) {
        DetailPopup detailPopup = new DetailPopup();
        detailPopup .code = getString(json, "code");
        detailPopup .message= getString(json, "msg");
        // wrapper is always created, so callers can read wrapper.code and wrapper.type without a
        // null check; both stay unset when data is missing.
        detailPopup .wrapper = new DetailPopup.DetailWrapper();
        JSONObject data = getJsonObject(json, "data");
        if (data != null) {
            detailPopup.wrapper.code = getString(data, "code");
            detailPopup.wrapper.type = getInt(data, "type");
            // detail is created whenever data exists, even if data has no detail object, so a
            // present data section guarantees a non-null wrapper.detail whose strings may all be
            // unset.
            detailPopup.wrapper.detail = new DetailPopup.DetailWrapper.Detail();
            JSONObject detail = getJsonObject(data, "detail");
            if (detail != null) {
                DetailPopup.DetailWrapper.Detail tmpDetail = detailPopup.wrapper.detail;
                tmpDetail.text1 = getString(detail, "text1");
                tmpDetail.text2 = getString(detail, "text2");
                tmpDetail.text3 = getString(detail, "text3");
                tmpDetail.text4 = getString(detail, "text4");
                tmpDetail.text5 = getString(detail, "text5");
                tmpDetail.text6 = getString(detail, "text6");
                tmpDetail.text7 = getString(detail, "text7");
                tmpDetail.text8 = getString(detail, "text8");
                tmpDetail.text9 = getString(detail, "text9");
                tmpDetail.imgUrl1 = getString(detail, "imgUrl1");
                tmpDetail.imgUrl2 = getString(detail, "imgUrl2");
                tmpDetail.imgUrl3 = getString(detail, "imgUrl3");
                tmpDetail.config1 = getString(detail, "config1");
                tmpDetail.config2 = getString(detail, "config2");
                tmpDetail.config3 = getString(detail, "config3");
                tmpDetail.config4 = getString(detail, "config4");
                tmpDetail.config5 = getString(detail, "config5");
                tmpDetail.config6 = getString(detail, "config6");
            }
        }
        return  detailPopup;
    }

}
