package com.iqiyi.pay.finance.model;

import com.iqiyi.basefinance.model.BaseModel;

import org.json.JSONObject;

/**
 * One link entry read from JSON by parse, which fills the fields from snake_case keys and returns
 * the same instance; a null object changes nothing.
 */
public class ProductLink extends BaseModel {
    public String id;
    public String name;
    public String link;
    public String imageLink;
    public String orderBy;
    public String type;
    public String bizData;

    public ProductLink parse(JSONObject object) {
        if (object != null) {
            id = getString(object, "id");
            name = getString(object, "name");
            link = getString(object, "link");
            imageLink = getString(object, "image_link");
            orderBy = getString(object, "order_by");
            type = getString(object, "type");
            // The nested biz_data object is kept as its JSON text; when it is absent, bizData
            // keeps its previous value.
            JSONObject biz = getJsonObject(object, "biz_data");
            if (biz != null) {
                bizData = biz.toString();
            }
        }
        return this;
    }
}
