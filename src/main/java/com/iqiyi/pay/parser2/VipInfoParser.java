/*
 * Turns the cashier-page response into a VipOrderInfo by reusing generic fields: "code" and "msg"
 * go to name and type. The data object fills privilege lists, auto-renew settings, VIP type, user
 * info and two sorted product lists. Without a data object only code and msg are set. The steps
 * run in a fixed order because parseProducts copies showAutoRenew, autoRenewRemindBubble and the
 * second autoRenewNotice item into each product's AutoRenewInfo, so those values must be read
 * first.
 */
package com.iqiyi.pay.parser2;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model.VipOrderInfo;
import com.iqiyi.pay.vip.model3.AutoRenewInfo;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.model3.UserInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfoParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseVipInfo(json);
    }

    public VipOrderInfo parseVipInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        VipOrderInfo info = new VipOrderInfo();

        info.name = getString(json, "code");
        info.type = getString(json, "msg");
        JSONObject data = getJsonObject(json, "data");
        if (data == null) {
            return info;
        }

        JSONArray array = getJsonArray(data, "privilege");
        if (array != null) {
            // productList is created only when a privilege array exists, and null entries in it
            // are skipped.
            info.productList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                Location2 priv = parsePrivilegeItem(array.optJSONObject(i));
                if (priv != null) {
                    info.productList.add(priv);
                }
            }
        }

        array = getJsonArray(data, "agreement");
        // bonusList is created even without an agreement array, because the first autoRenewNotice
        // item may be appended to it below.
        info.bonusList = new ArrayList<>(array != null ? array.length() : 0);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Location2 priv = parsePrivilegeItem(array.optJSONObject(i));
                if (priv != null) {
                    info.bonusList.add(priv);
                }
            }
        }

        array = getJsonArray(data, "autoRenewNotice");
        // Only the first two entries are read: entry 0 joins bonusList after the agreement items,
        // and entry 1 becomes defaultProduct, whose text later becomes each product's auto-renew
        // text.
        if (array != null) {
            if (array.optJSONObject(0) != null) {
                Location2 priv = parsePrivilegeItem(array.optJSONObject(0));
                if (priv != null) {
                    info.bonusList.add(priv);
                }
            }
            if (array.optJSONObject(1) != null) {
                info.defaultProduct = parsePrivilegeItem(array.optJSONObject(1));
            }
        }

        // optString and optBoolean fall back to "" and false when the key is absent.
        info.url = data.optString("showAutoRenew", "");
        info.enabled = data.optBoolean("autoRenewRemindBubble");

        info.count = getInt(data, "vipType");
        info.message = getString(data, "vipTypeName");
        // Monthly products go to items and auto-renew products to tips, each list sorted by
        // OrderedModel.sortList; a missing array leaves that field untouched.
        parseProducts(getJsonArray(data, "monthProduct"), info, false);
        parseProducts(getJsonArray(data, "renewProduct"), info, true);

        info.order = parseUserInfo(getJsonObject(data, "userInfo"));
        // Each of these objects is read as a privilege item, so an absent object leaves the field
        // null.
        info.primaryProduct = parsePrivilegeItem(getJsonObject(data, "subTitle"));
        info.secondaryProduct = parsePrivilegeItem(getJsonObject(data, "morePrivilege"));
        info.selectedProduct = parsePrivilegeItem(getJsonObject(data, "FAQ"));
        info.code = getString(data, "partner");

        return info;
    }

    private UserInfo2 parseUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo2 user = new UserInfo2();
        user.vipUser = getString(json, "isVipUser", "");
        user.vipSuperscript = getString(json, "vipSuperscript", "");
        user.vipDeadline = getString(json, "vipDeadline", "");

        // Keeps only the text before the first space, so "12 34" becomes "12"; a value without a
        // space stays as it is.
        if (user.vipDeadline.contains(" ")) {
            int index = user.vipDeadline.indexOf(" ");
            user.vipDeadline = user.vipDeadline.substring(0, index); // keep the part before the first space
        }
        return user;
    }

    private Location2 parsePrivilegeItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        Location2 priv = new Location2();
        // optString gives "" for a missing key, so any non-null object yields non-null strings.
        priv.icon = json.optString("icon");
        priv.text = json.optString("text");
        priv.url = json.optString("url");
        return priv;
    }

    private void parseProducts(JSONArray array, VipOrderInfo order, boolean renew) {
        if (array == null) {
            return;
        }
        List<PayOption> products = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            PayOption item = parseProduct(array.optJSONObject(i), order, renew);
            if (item != null) {
                products.add(item);
            }
        }
        if (renew) {
            order.tips = OrderedModel.sortList(products);
        } else {
            order.items = OrderedModel.sortList(products);
        }
    }

    private PayOption parseProduct(JSONObject json, VipOrderInfo info, boolean renew) {
        if (json == null) {
            return null;
        }
        PayOption product = new PayOption();

        product.amount = getInt(json, "amount");
        product.id = getInt(json, "productId");
        product.price = getInt(json, "price");
        product.payAutoRenew = getString(json, "payAutoRenew");
        product.text3 = getString(json, "name");
        product.recommend = getString(json, "recommend");
        product.sort = getInt(json, "sort");
        product.originalPrice = getInt(json, "originPrice");

        product.promotion = getString(json, "promotion");
        product.moneyUnit = getString(json, "moneyUnit");
        product.type = getInt(json, "type");

        // Every product gets its own AutoRenewInfo, which combines its autorenewTip with page-wide
        // values read earlier into info; text stays unset when there was no second autoRenewNotice
        // item.
        product.autoRenewInfo = new AutoRenewInfo();
        product.autoRenewInfo.tip = getString(json, "autorenewTip");
        product.autoRenewInfo.showAutoRenew = info.url;
        product.autoRenewInfo.remindBubble = info.enabled;
        if (info.defaultProduct != null) {
            product.autoRenewInfo.text = info.defaultProduct.text;
        }
        return product;
    }
}
