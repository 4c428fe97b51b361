package com.iqiyi.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store product's details (id, type, price, title) as the billing service returns them.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
