/*
 * Parses the wallet home response into BalanceInfo as a tree built top-down: parseWallet reads the
 * top-level and data fields, hands the nested wallet object to parseBalanceUpgrade and the
 * qiyiWallet object to parseActivity, which builds each product with parseActivityProduct. Each of
 * these four methods returns null for a null object, so absent sub-objects show up as null fields
 * rather than empty models. The integer flags isSetPwd and profitRemind become booleans by
 * comparison with 1.
 */
package com.iqiyi.pay.plus.parser;

import com.iqiyi.basefinance.parser.FinanceBaseModel;
import com.iqiyi.basefinance.parser.FinanceBaseParser;
import com.iqiyi.pay.plus.model.ActivityInfo;
import com.iqiyi.pay.plus.model.ActivityProduct;
import com.iqiyi.pay.plus.model.BalanceInfo;
import com.iqiyi.pay.plus.model.BalanceUpgradeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletParser extends FinanceBaseParser {

    @Override
    public FinanceBaseModel parse(JSONObject object) {
        return parseWallet(object);
    }

    /**
     * Returns null when jsonObject is null instead of failing.
     */
    public BalanceInfo parseWallet(JSONObject jsonObject) {
        BalanceInfo info = null;
        if (null != jsonObject) {
            info = new BalanceInfo();
            info.code = readString(jsonObject, "code");
            info.msg = readString(jsonObject, "msg");

            // dataObj is used below with no null check of its own, so a response without data
            // depends on how the read helpers treat a null object.
            JSONObject dataObj = readObj(jsonObject, "data");
            info.balance = readLong(dataObj, "balance");
            info.status = readString(dataObj, "status");
            info.isNeedConfirmCert = readString(dataObj, "isNeedConfirmCert");
            {
                // parseBalanceUpgrade and parseActivity return null for a null object, so a
                // missing sub-object leaves its field null whenever readObj yields null for it.
                JSONObject balanceJson = readObj(dataObj, "wallet");
                info.walletUpgrade = parseBalanceUpgrade(balanceJson);
            }
            {
                JSONObject balanceJson = readObj(dataObj, "qiyiWallet");
                info.qiyiWallet = parseActivity(balanceJson);
            }
            info.buttonComment = readString(dataObj, "buttonComment");
            info.buttonVal = readString(dataObj, "buttonVal");
            info.productIntroductionUrl = readString(dataObj, "productIntroductionUrl");

            info.balanceDetailUrl = readString(dataObj, "balanceDetailUrl");
            info.profitDetailUrl = readString(dataObj, "profitDetailUrl");
            // Only the exact value 1 counts as set: 0, 2 or any other value gives false.
            info.isSetPwd = readInt(dataObj, "isSetPwd") == 1 ? true : false;
            info.title = readString(dataObj, "title");
            info.walletDetailUrl = readString(dataObj, "walletDetailUrl");
            info.qiyiWalletAccountUrl = readString(dataObj, "qiyiWalletAccountUrl");
        }
        return info;
    }

    /**
     * Builds the upgrade model from four text fields plus three string arrays; returns null for a
     * null object.
     */
    public BalanceUpgradeInfo parseBalanceUpgrade(JSONObject jsonObject) {
        BalanceUpgradeInfo info = null;
        if (null != jsonObject) {
            info = new BalanceUpgradeInfo();
            info.balanceUpgradeImageUrl = readString(jsonObject, "balanceUpgradeImageUrl");
            info.imageUrl = readString(jsonObject, "imageUrl");
            info.contentTitle = readString(jsonObject, "contentTitle");
            info.jumpToCradInfo = readString(jsonObject, "jumpToCradInfo");

            {
                String key = "detail";
                JSONArray jsonArray = readArr(jsonObject, key);
                // Each list is created only when its array is present, so an absent array leaves
                // the list null while an empty one gives an empty list.
                if (null != jsonArray) {
                    info.detail = new ArrayList<String>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that getString cannot read is logged and skipped, so the list
                        // can end up shorter than the array.
                        try {
                            info.detail.add(jsonArray.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            {
                String key = "subDetail";
                JSONArray jsonArray = readArr(jsonObject, key);
                if (null != jsonArray) {
                    info.subDetail = new ArrayList<String>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            info.subDetail.add(jsonArray.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            {
                String key = "detailImageUrl";
                JSONArray jsonArray = readArr(jsonObject, key);
                if (null != jsonArray) {
                    info.detailImageUrl = new ArrayList<String>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            info.detailImageUrl.add(jsonArray.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return info;
    }


    /**
     * Returns null for a null object; products keep the array order, and entries for which
     * readObjAt yields null are dropped, so a three-element list with one such entry gives two
     * products.
     */
    public ActivityInfo parseActivity(JSONObject jsonObject) {
        ActivityInfo info = null;
        if (null != jsonObject) {
            info = new ActivityInfo();
            info.activityTitle = readString(jsonObject, "activityTitle");
            info.activitySubTitle = readString(jsonObject, "activitySubTitle");
            info.buttonComment = readString(jsonObject, "buttonComment");
            info.qiyiWalletBalanceUrl = readString(jsonObject, "qiyiWalletBalanceUrl");
            String key = "activityProductList";
            JSONArray jsonArray = readArr(jsonObject, key);
            if (null != jsonArray) {
                // Presized to the array length; an empty array gives an empty list, not null.
                info.products = new ArrayList<ActivityProduct>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ActivityProduct product = parseActivityProduct(readObjAt(jsonArray, i));
                    if (null != product) {
                        info.products.add(product);
                    }
                }
            }
        }

        return info;
    }


    private ActivityProduct parseActivityProduct(JSONObject jsonObject) {
        ActivityProduct info = null;
        if (null != jsonObject) {
            info = new ActivityProduct();
            info.productName = readString(jsonObject, "productName");
            info.productComment = readString(jsonObject, "productComment");
            info.productImageUrl = readString(jsonObject, "productImageUrl");
            info.userProductStatus = readInt(jsonObject, "userProductStatus");
            info.profitCount = readString(jsonObject, "profitCount");
            info.profitUnit = readString(jsonObject, "profitUnit");
            // Same rule as isSetPwd: only 1 gives true.
            info.profitRemind = readInt(jsonObject, "profitRemind") == 1 ? true : false;
        }
        return info;
    }
}
