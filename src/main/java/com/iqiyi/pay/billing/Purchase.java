/*
 * Holds one store purchase: the product type, raw JSON and signature are kept as given, and the
 * other fields are read from the JSON with opt getters, so a missing key yields "", 0 or false
 * instead of an error. Only JSON that fails to parse throws JSONException. getId returns the same
 * order id as getOrderId, and getAppId returns the package name from the JSON.
 */
package com.iqiyi.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase, read from the purchase data the billing service returns.
 */
public class Purchase {
    private final String productType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseToken;
    private final boolean autoRenewing;

    /**
     * The product type does not come from the JSON; the caller passes the type it queried or
     * bought, which isSubscribed then tests.
     */
    public Purchase(String productType, String json, String signature) throws JSONException {
        this.productType = productType;
        this.originalJson = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // The "token" key wins; without it "purchaseToken" is used, and without both the token is
        // "".
        purchaseToken = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getProductType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getId() {
        return orderId;
    }

    public String getAppId() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * True only when both hold: an "inapp" purchase with autoRenewing true is false, as is a
     * "subs" purchase with autoRenewing false.
     */
    public boolean isSubscribed() {
        return "subs".equals(productType) && autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
