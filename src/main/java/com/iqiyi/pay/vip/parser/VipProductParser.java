/*
 * Builds a VipProductInfo from a product-info response and unwraps a response.result envelope when
 * one is present. From the data object it copies product, order and price fields and collects
 * valid gifts into a sorted list. Private helpers build the red layer and the result-page titles
 * and location blocks under nodeLocation. Without data only code, message and payType are filled,
 * and a null object after unwrapping returns the model with its defaults.
 */
package com.iqiyi.pay.vip.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model2.RedLayer;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.VipDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品信息解析
 *
 */
public class VipProductParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseProduct(jsonObject);
    }

    /**
     * 解析商品信息
     *
     * @return　VipProductInfo
     */
    public VipProductInfo parseProduct(JSONObject jsonObject) {
        VipProductInfo productInfo = new VipProductInfo();
        if (jsonObject.has("response")) {
            // Unlike PayResultParser, no header is read here. A missing result makes jsonObject
            // null, so the default model is returned.
            jsonObject = jsonObject.optJSONObject("response").optJSONObject("result");
        }
        if (jsonObject != null) {
            productInfo.code = jsonObject.optString("code");
            productInfo.message = jsonObject.optString("message");
            // The message falls back to msg when message is absent or empty.
            if (StringUtils.isEmpty(productInfo.message)) {
                productInfo.message = jsonObject.optString("msg");
            }
            productInfo.payType = jsonObject.optString("payType");
            JSONObject data = jsonObject.optJSONObject("data");
            // Returning here leaves every data-derived field at the defaults set in
            // VipProductInfo.
            if (data == null) return productInfo;

            productInfo.name = data.optString("name");
            // optString gives an empty string for absent keys, and optInt gives 0 for fee,
            // originalPrice and vodPrice.
            productInfo.amount = data.optString("amount");
            productInfo.pid = data.optString("pid");
            productInfo.deadline = data.optString("deadline");
            productInfo.unit = data.optString("unit");
            productInfo.orderCode = data.optString("orderCode");
            productInfo.orderId = data.optString("orderId", "");
            productInfo.fee = data.optInt("fee");
            productInfo.originalPrice = data.optInt("originalPrice");
            productInfo.prompts = data.optString("prompts");
            productInfo.monetaryUnit = data.optString("monetaryUnit");

            productInfo.vodPrice = data.optInt("vodPrice");
            productInfo.vodName = data.optString("vodName");
            productInfo.vodDeadline = data.optString("vodDeadline");

            // gifts stays null unless the key holds a non-empty array. Non-object entries and
            // gifts without a name are dropped, so the stored list can still be empty.
            if (data.has("gifts")) {
                JSONArray jsonArray = data.optJSONArray("gifts");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int count = jsonArray.length();
                    ArrayList<VipProductInfo.GiftItem> tmpGifts = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (object != null) {
                            VipProductInfo.GiftItem item = new VipProductInfo.GiftItem(object);
                            if (item.isValid()) {
                                tmpGifts.add(item);
                            }
                        }
                    }
                    // Sorting uses GiftItem.compareTo: unit descending, then amount descending,
                    // compared as text.
                    Collections.sort(tmpGifts);
                    productInfo.gifts = tmpGifts;
                }
            }

            // parseRedLayer returns null when data has no redLayer object.
            productInfo.redLayer = parseRedLayer(data);
            productInfo.vipType = data.optString("vipType", "");

            JSONObject  location = data.optJSONObject("nodeLocation");
            if (location != null) {
                // Both titles and each locationThree entry are built by parseTitle from icon, text
                // and url, and a missing title object gives null.
                productInfo.titleOne = parseTitle(location.optJSONObject("payResultLocationTitleOne"));
                productInfo.titleTwo = parseTitle(location.optJSONObject("payResultLocationTitleTwo"));
                productInfo.locationThree = parseLocationThree(location.optJSONArray("payResultLocationThree"));
                JSONArray one = location.optJSONArray("payResultLocationOne");
                // locationOne and locationTwo are assigned only for non-empty arrays, so otherwise
                // they keep their null default.
                if (one != null && one.length() > 0) {
                    productInfo.locationOne = parseLocationItems(one);
                }
                JSONArray two = location.optJSONArray("payResultLocationTwo");
                if (two != null && two.length() > 0) {
                    productInfo.locationTwo = parseLocationItems(two);
                }
            }
        }
        return productInfo;
    }

    /**
     * Copies the red-prefixed keys of the redLayer object into RedLayer. Null data or a missing
     * redLayer object gives null.
     */
    private RedLayer parseRedLayer(JSONObject data) {
        if (data != null) {
            JSONObject redLayerJSON = data.optJSONObject("redLayer");
            if (redLayerJSON != null) {
                RedLayer redLayer = new RedLayer();
                redLayer.icon = redLayerJSON.optString("redIcon");
                redLayer.title = redLayerJSON.optString("redTitle");
                redLayer.desc = redLayerJSON.optString("redDesc");
                redLayer.buttonName = redLayerJSON.optString("redButtonName");
                redLayer.shareLink = redLayerJSON.optString("redShareLink");
                redLayer.shareTitle = redLayerJSON.optString("redShareTitle");
                redLayer.shareDesc = redLayerJSON.optString("redShareDesc");
                redLayer.shareIcon = redLayerJSON.optString("redShareIcon");
                return redLayer;
            }
        }
        return null;
    }

    private Location2 parseTitle(JSONObject object) {
        if (object == null) return null;
        Location2 title = new Location2();
        title.icon = object.optString("icon");
        title.text = object.optString("text");
        title.url = object.optString("url");

        return title;
    }

    /**
     * A null or empty array gives null rather than an empty list. Non-object entries are skipped,
     * so a non-empty array with no objects gives an empty list.
     */
    private List<Location2> parseLocationThree(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Location2> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    Location2 location = parseTitle(itemJson);
                    list.add(location);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Uses the same null and skip rules as parseLocationThree. Besides icon, text and url, each
     * VipDetailInfo field is filled from the JSON key on its own line, and every value is an
     * optString result that is empty when the key is absent.
     */
    private List<VipDetailInfo> parseLocationItems(JSONArray items) {
        if (items != null && items.length() > 0) {
            List<VipDetailInfo> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.optJSONObject(i);
                if (object != null) {
                    VipDetailInfo location = new VipDetailInfo();
                    location.icon = object.optString("icon");
                    location.text = object.optString("text");
                    location.url = object.optString("url");

                    location.title = object.optString("subheading");
                    location.subtitle = object.optString("urlType");
                    location.buttonText = object.optString("marketingText");
                    location.buttonUrl = object.optString("fc");
                    location.tipsText = object.optString("phone");
                    location.iconUrl = object.optString("needPhone");
                    location.footer = object.optString("buttonStyle");
                    location.remark = object.optString("buttonText");
                    location.label = object.optString("targetVipType");

                    list.add(location);
                }
            }
            return list;
        }
        return null;
    }
}
