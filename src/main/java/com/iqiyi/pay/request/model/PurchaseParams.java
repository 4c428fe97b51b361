/*
 * Request fields for reporting a completed store purchase, copied by buildGpbPayRequest into form
 * parameters.
 */
package com.iqiyi.pay.request.model;

import com.iqiyi.pay.billing.Purchase;

public class PurchaseParams {
    public String appId;
    public String orderId;
    public long purchaseTime;
    public int purchaseState;
    public String purchaseToken;
    public String aid;
    public String ip;
    public int amount;
    public String fc;
    public String fv;

    public String developerPayload;
    
    /**
     * A null purchase leaves every field at its default, null or 0. aid, ip, amount, fc and fv are
     * never set here and are left for the caller.
     */
    public PurchaseParams(Purchase purchaseInfo) {
        if (purchaseInfo == null)
            return;

        appId = purchaseInfo.getAppId();
        orderId = purchaseInfo.getOrderId();
        purchaseTime = purchaseInfo.getPurchaseTime();
        purchaseState = purchaseInfo.getPurchaseState();
        purchaseToken = purchaseInfo.getPurchaseToken();
        developerPayload = purchaseInfo.getDeveloperPayload();
    }

}
