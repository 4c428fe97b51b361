/*
 * Wraps a bound billing service: each method makes one remote call with the package name, reads
 * the RESPONSE_CODE from the returned bundle or intent, and wraps that code, a message and any
 * parsed data in an ApiResult. queryPurchases and querySkuDetails turn JSON strings into Purchase
 * and SkuDetails objects and let RemoteException and JSONException reach the caller, while the
 * other methods catch failures and report code -1 with a message. launchPurchaseFlow starts the
 * store's buy screen with a developer payload, and handleActivityResult later reads the bought
 * purchase from the result intent and checks that same payload.
 */
package com.iqiyi.pay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the store's billing service (API 3) and turns its bundles into purchases and product
 * details.
 */
class BillingClient {
    /**
     * The service's success code; ApiResult.isSuccess compares against it, so every success test
     * goes through this value.
     */
    static final int RESULT_OK = 0;
    private static final int API_VERSION = 3;

    private final IInAppBillingService service;
    private final String packageName;
    private final String publicKey;

    BillingClient(IInAppBillingService service, String packageName, String publicKey) {
        this.service = service;
        this.packageName = packageName;
        this.publicKey = publicKey;
    }

    /**
     * A null filter keeps every purchase. On a non-OK code the list stays empty but is still
     * returned with that code, and one unparsable entry aborts the whole query with JSONException.
     */
    ApiResult<List<Purchase>> queryPurchases(String type, PurchaseFilter<Purchase> filter) throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(API_VERSION, packageName, type, null);
        int code = owned.getInt("RESPONSE_CODE");
        List<Purchase> purchases = new ArrayList<>();
        if (code == RESULT_OK) {
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; data != null && i < data.size(); i++) {
                // The data list and the signature list are paired by index; when the service sends
                // no signature list, each purchase gets an empty signature.
                Purchase purchase = new Purchase(type, data.get(i), signatures == null ? "" : signatures.get(i));
                if (filter == null || filter.accept(purchase)) {
                    purchases.add(purchase);
                }
            }
        }
        return new ApiResult<>(code, "", purchases);
    }

    /**
     * The ids are copied into an ArrayList because a Bundle stores only ArrayList string lists;
     * details are parsed only when the code is OK.
     */
    ApiResult<List<SkuDetails>> querySkuDetails(String type, List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, packageName, type, query);
        int code = details.getInt("RESPONSE_CODE");
        List<SkuDetails> list = new ArrayList<>();
        ArrayList<String> jsons = details.getStringArrayList("DETAILS_LIST");
        for (int i = 0; code == RESULT_OK && jsons != null && i < jsons.size(); i++) {
            list.add(new SkuDetails(jsons.get(i)));
        }
        return new ApiResult<>(code, "", list);
    }

    /**
     * Checks run in order: no intent gives -1; then a non-OK code or missing purchase JSON fails.
     * A missing RESPONSE_CODE extra reads as -1, and an OK code without JSON is turned into -1, so
     * a failure never carries code 0. For example, code 0 with no INAPP_PURCHASE_DATA returns -1
     * "purchase not completed".
     */
    ApiResult<Purchase> handleActivityResult(int resultCode, String productType, Intent data, String payload) {
        if (data == null) {
            return new ApiResult<>(-1, "no purchase data", null);
        }
        int code = data.getIntExtra("RESPONSE_CODE", -1);
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (code != RESULT_OK || json == null) {
            return new ApiResult<>(code == RESULT_OK ? -1 : code, "purchase not completed", null);
        }
        try {
            Purchase purchase = new Purchase(productType, json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // A null payload skips the check; otherwise the purchase's developer payload must
            // equal it exactly, or the purchase is rejected.
            if (payload != null && !payload.equals(purchase.getDeveloperPayload())) {
                return new ApiResult<>(-1, "developer payload mismatch", null);
            }
            return new ApiResult<>(RESULT_OK, "", purchase);
        } catch (JSONException e) {
            return new ApiResult<>(-1, "bad purchase data", null);
        }
    }

    ApiResult consumePurchase(Purchase purchase) {
        try {
            // The service identifies the purchase to consume by its token alone.
            int code = service.consumePurchase(API_VERSION, packageName, purchase.getPurchaseToken());
            return new ApiResult<>(code, "", null);
        } catch (RemoteException e) {
            return new ApiResult<>(-1, "remoteException", null);
        }
    }

    /**
     * Unlike the other calls, this one sends the caller's apiVersion rather than API_VERSION.
     */
    ApiResult isBillingSupported(int apiVersion, String type) {
        try {
            return new ApiResult<>(service.isBillingSupported(apiVersion, packageName, type), "", null);
        } catch (RemoteException e) {
            return new ApiResult<>(-1, "remoteException", null);
        }
    }

    /**
     * An OK result here only means the buy screen was started; the purchase itself comes back in
     * the activity result for requestCode. An OK code without a BUY_INTENT becomes -1, and any
     * exception, including one from starting the intent, becomes -1 with the exception text as
     * message.
     */
    ApiResult launchPurchaseFlow(Activity activity, String sku, String type, String extra, String payload, int requestCode) {
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, packageName, sku, type, payload);
            int code = buy.getInt("RESPONSE_CODE");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            if (code != RESULT_OK || intent == null) {
                return new ApiResult<>(code == RESULT_OK ? -1 : code, "no buy intent", null);
            }
            activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return new ApiResult<>(RESULT_OK, "", null);
        } catch (Exception e) {
            return new ApiResult<>(-1, String.valueOf(e), null);
        }
    }
}
