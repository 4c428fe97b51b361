/*
 * Turns the order-submit response into a ProductInfo. It stores "code" in id, "msg" in title and,
 * when a data object is present, data.partner_order_no in icon. A null input yields null.
 */
package com.iqiyi.pay.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model.ProductInfo;

import org.json.JSONObject;

public class PartnerOrderParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parsePartnerOrder(json);
    }

    public ProductInfo parsePartnerOrder(JSONObject json) {
        if (json == null) {
            return null;
        }
        ProductInfo info = new ProductInfo();

        info.id = getString(json, "code");
        info.title = getString(json, "msg");

        JSONObject data = getJsonObject(json, "data");
        if (data != null) {
            info.icon = getString(data, "partner_order_no");
        }
        return info;
    }
}
