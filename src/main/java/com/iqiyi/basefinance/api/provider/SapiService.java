package com.iqiyi.basefinance.api.provider;

import android.os.Parcelable;

import com.iqiyi.basefinance.api.BaseModel;

/**
 * Login service supplied by the host; reached through BaiduInfoUtils.
 */
public interface SapiService {
    /**
     * 跳转到sapi登录
     * @param from 来源
     * @param model 回调
     */
    void login(String from, BaseModel<Boolean> model);

    /**
     * 登出
     */
    void logout();

    /**
     * 获取账户信息
     */
    Parcelable getAccount();

    /**
     *判断登录状态
     */
    boolean isLoggedIn();

    /**
     * 获取BaiduUss
     */
    String getUss();

    /**
     * 获取BaiduUid
     */
    String getUid();
}
