/*
 * Maps a VIP user JSON object into VipUserInfo, copying uid, order fields, fee, name, VIP type,
 * product type and both deadline fields. VipStatusResponseParser calls parseUserInfo directly on
 * the data object of a status response.
 */
package com.iqiyi.pay.vip.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model2.VipUserInfo;

import org.json.JSONObject;

/**
 * VIP用户信息解析
 *
 */
public class VipUserInfoParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject jsonObject) {
        return parseUserInfo(jsonObject);
    }

    /**
     * 解析VIP用户信息
     *
     * @return　VipUserInfo
     */
    public VipUserInfo parseUserInfo(JSONObject jsonObject) {
        // A null object returns null instead of an empty model, which is how
        // VipStatusResponse.userInfo ends up null.
        if (jsonObject == null) {
            return null;
        }
        VipUserInfo userInfo = new VipUserInfo();
        userInfo.uid = getString(jsonObject, "uid");
        userInfo.orderId = getString(jsonObject, "orderId");
        userInfo.fee = getInt(jsonObject, "fee");
        userInfo.name = getString(jsonObject, "name");
        userInfo.vipType = getString(jsonObject, "vipType");
        // deadline_t and deadline are separate keys, stored in deadlineT and deadline
        // respectively.
        userInfo.deadlineT = getString(jsonObject, "deadline_t");
        userInfo.orderCode = getString(jsonObject, "orderCode");
        userInfo.deadline = getString(jsonObject, "deadline");
        userInfo.productType = getInt(jsonObject, "productType");
        return userInfo;
    }
}
