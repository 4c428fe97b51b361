/*
 * Parses one DETAILS_LIST entry from the billing service: invalid JSON throws JSONException, and
 * missing keys become "" or 0 through the opt getters. price is the store's ready-to-show price
 * text, while priceAmountMicro is the amount in millionths of the currency unit, e.g. 1990000 for
 * 1.99 in currencyCode.
 */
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
    private final String description;
    private final String currencyCode;
    /**
     * Zero when the JSON has no price_amount_micros key, which cannot be told apart from a free
     * product.
     */
    private final long priceAmountMicro;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
        currencyCode = o.optString("price_currency_code");
        priceAmountMicro = o.optLong("price_amount_micros");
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

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getPriceAmountMicro() {
        return priceAmountMicro;
    }
}
