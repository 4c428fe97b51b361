/*
 * Turns the checkout response JSON into a CheckoutResult. It reads the top-level code and msg, the
 * product and content fields from the data object, and a filtered list of pay types. A pay type is
 * kept only if its code is in the code set chosen by TW mode and isUnavailablePayType does not
 * reject it. On a Google channel, that check drops legacy Alipay codes when the Alipay app is not
 * installed. When data or its payTypes array is absent, payTypes is not assigned here, and
 * CheckoutPresenter then shows a load error if it is null or empty.
 */
package com.iqiyi.pay.checkout.parser;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.pay.checkout.model.CheckoutResult;
import com.iqiyi.pay.paytype.PayTypeChecks;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.vip.config.VipStatusCodes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutResultParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseCheckout(jsonObject);
    }

    public CheckoutResult parseCheckout(JSONObject jsonObject) {
        CheckoutResult checkout = new CheckoutResult();
        checkout.code = getString(jsonObject, "code", "");
        checkout.msg = getString(jsonObject, "msg", "");
        // Without a data object only code and msg are filled, and every other field keeps the
        // value CheckoutResult gives it.
        JSONObject data = getJsonObject(jsonObject, "data");
        if (data != null) {
            checkout.amount = getString(data,"amount", "");
            checkout.platform = getString(data,"platform", "");
            checkout.pid = getString(data,"pid", "");
            checkout.serviceCode = getString(data,"serviceCode", "");
            checkout.lang = getString(data,"lang", "");
            checkout.appLm = getString(data,"app_lm", "");

            checkout.contentName = getString(data, "contentName","");
            checkout.contentPictureUrl = getString(data, "contentPictureUrl","");
            checkout.contentVideoUrl = getString(data, "contentVideoUrl","");
            checkout.productDesc = getString(data, "productDesc","");
            checkout.productDeadline = getString(data, "productDeadline","");
            checkout.productName = getString(data, "productName","");

            checkout.price = getInt(data,"price");
            checkout.originPrice = getInt(data,"originPrice");
            checkout.productUnit = getInt(data,"productUnit");
            checkout.productType = getInt(data,"productType");
            checkout.productPeriod = getInt(data,"productPeriod");
            JSONArray array = getJsonArray(data, "payTypes");
            // A missing payTypes array returns early and leaves payTypes unassigned, while an
            // empty array yields an empty list.
            if (array == null) return checkout;

            checkout.payTypes = new ArrayList<>();
            for (int i = 0, count = array.length(); i < count; i++) {
                JSONObject payTypeObj = getJsonObject(array, i);
                // Entries that are not JSON objects are skipped without ending the loop.
                if (payTypeObj == null) continue;
                // The allowed-code set is picked for each entry: failCodes in TW mode,
                // successCodes otherwise.
                String[] payTypeCodes = PayVipInfoUtils.isTwMode() ? VipStatusCodes.failCodes : VipStatusCodes.successCodes;
                String payType = getString(payTypeObj, "payType");
                // Kept entries stay in array order. The sort value is stored but not used to
                // reorder the list here.
                if (PayTypeIcons.contains(payType, payTypeCodes) && !isUnavailablePayType(payType)) {
                    PayTypeInfo payTypeInfo = new PayTypeInfo();
                    payTypeInfo.sort = getInt(payTypeObj,"sort");
                    payTypeInfo.name = getString(payTypeObj,"name");
                    payTypeInfo.promotion = getString(payTypeObj,"promotion");
                    payTypeInfo.payType = getString(payTypeObj,"payType");
                    payTypeInfo.recommend = getString(payTypeObj, "recommend");
                    checkout.payTypes.add(payTypeInfo);
                }
            }
        }
        return checkout;
    }

    // Pay types that cannot be used on this channel without the matching client
    private boolean isUnavailablePayType(String payType) {
        if (BaseInfoUtils.isGoogleChannel() && PayTypeChecks.isLegacyAlipayCode(payType)
                && !AppInstalledChecker.isAlipayInstalled(PayManager.getInstance().context)) {
            return true;
        }
        return false;
    }
}
