/*
 * Turns the account-data JSON response into an AccountData. It reads the top-level code, then the
 * fields under data, a filtered list of pay channels, the list of purchasable amounts and the
 * recharge limits. parseObject, the ModelParser override, delegates to parseAccountData, and
 * PayRequestFactory attaches this parser to the account request. Any part missing from the
 * response leaves its fields at their defaults.
 */
package com.iqiyi.pay.parser4;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.common.util.PayTypeConstants;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.model.AmountItem;
import com.iqiyi.pay.model2.AccountData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc : 获取用户信息的解析器
 */

public class AccountDataParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseAccountData(json);
    }

    /**
     * 获取用户数据和下单信息的数据解析
     */
    public AccountData parseAccountData(JSONObject jsonObject) {
        AccountData accountInfo = new AccountData();
        accountInfo.code = getString(jsonObject, "code");
        // Without a data object only code is set. channels and qdList stay null and both limits
        // stay -1, which PayPresenter.sendSmsCode turns into a "no order" toast.
        JSONObject dataObject = getJsonObject(jsonObject, "data");
        if (dataObject == null) {
            return accountInfo;
        }
        accountInfo.platform = getString(dataObject, "platform");
        accountInfo.accessCode = getString(dataObject, "accessCode");
        accountInfo.ot = getString(dataObject, "ot");
        accountInfo.uid = getString(dataObject, "uid");
        accountInfo.latestPayType = getString(dataObject, "latestPayType");
        accountInfo.openId = getString(dataObject, "openId");
        accountInfo.qd = getString(dataObject, "qd");
        // 只保留支持的支付方式
        JSONArray channelsArray = getJsonArray(dataObject, "channels");
        // A missing or empty channels array leaves channels null rather than an empty list.
        if (channelsArray != null && channelsArray.length() > 0) {
            String[] payTypes = PayTypeConstants.feeChannels;
            accountInfo.channels = new ArrayList<>();
            for (int j = 0; j < channelsArray.length(); j++) {
                // optJSONObject returns null for entries that are not objects, so those entries
                // are skipped.
                JSONObject itemObject = channelsArray.optJSONObject(j);
                if (itemObject != null) {
                    // Entries whose payType is not in PayTypeConstants.feeChannels are dropped, so
                    // the list can end up empty even when the server sent channels.
                    if (PayTypeIcons.contains(getString(itemObject, "payType"), payTypes)) {
                        PayTypeInfo info = new PayTypeInfo();
                        info.typeCode = getString(itemObject, "payType");
                        info.name = getString(itemObject, "channelName");
                        // bySort is read here with no fallback argument, unlike the amount items
                        // below.
                        info.sort = getInt(itemObject, "bySort");
                        info.defaultSelected = getString(itemObject, "checked");
                        // exchargeRatio must be a numeric string. On anything else discount keeps
                        // its default value and the entry is still kept.
                        try {
                            info.discount = Double.valueOf(getString(itemObject, "exchargeRatio"));
                        } catch (RuntimeException e) {
                            // discount keeps its default value
                        }
                        accountInfo.channels.add(info);
                    }
                }
            }
        }
        // 获取可以购买的次数列表
        JSONArray qdsArray = getJsonArray(dataObject, "qds");
        if (qdsArray != null && qdsArray.length() > 0) {
            accountInfo.qdList = new ArrayList<>();
            for (int j = 0; j < qdsArray.length(); j++) {
                JSONObject itemObject = qdsArray.optJSONObject(j);
                if (itemObject != null) {
                    AmountItem item = new AmountItem();
                    item.amount = getString(itemObject, "amount");
                    item.checked = getString(itemObject, "checked");
                    // -1 is passed as the fallback for a missing bySort.
                    item.sortOrder = getInt(itemObject, "bySort", -1);
                    // index is the 1-based position among kept entries, not in the raw array. If
                    // the second array entry is not an object, the third entry gets index 2.
                    item.index = accountInfo.qdList.size() + 1;
                    accountInfo.qdList.add(item);
                }
            }
        }

        // Limits stay -1 unless a rechargeLimit object is present, and -1 is also passed as the
        // fallback for each missing key.
        JSONObject jImportant = getJsonObject(dataObject, "rechargeLimit");
        if (jImportant != null) {
            accountInfo.maxLimit = getInt(jImportant, "maxLimit", -1);
            accountInfo.minLimit = getInt(jImportant, "minLimit", -1);
        }
        return accountInfo;
    }
}
