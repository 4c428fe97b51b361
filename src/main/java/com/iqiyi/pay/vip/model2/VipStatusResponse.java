/*
 * Carries the code, message, region flag, language and nested VIP user info that
 * VipStatusResponseParser fills from a user status response.
 */
package com.iqiyi.pay.vip.model2;

import com.iqiyi.basepay.model.OrderedModel;

/**
 * 获取用户VIP信息的返回
 */
public class VipStatusResponse extends OrderedModel {

    /**
     * 状态码
     */
    public String code;
    /**
     * 结果信息
     */
    public String message;
    /**
     * 区域标示
     */
    public String appLm;
    /**
     * VIP用户信息
     */
    public VipUserInfo userInfo;

    public String lang;
}
