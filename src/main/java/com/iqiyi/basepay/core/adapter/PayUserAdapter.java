/*
 * Account bridge that answers every account query and action by delegating to BaiduUtils, so the
 * bridge library sees the account state kept there.
 */
package com.iqiyi.basepay.core.adapter;

import android.os.Parcelable;
import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.utils.BaiduUtils;
import com.iqiyi.finance.bridge.model.api.AccountBridge;

/**
 * 账号相关接口的实现
 *
 */
public class PayUserAdapter implements AccountBridge {
    /**
     * Account bridge answers are taken from BaiduUtils.
     */
    @Override
    public Parcelable getAccountInfo() {
        return BaiduUtils.getSapi();
    }

    @Override
    public void logout() {
        // Logging out is done by calling BaiduUtils.initSapi.
        BaiduUtils.initSapi();
    }

    @Override
    public boolean isLoggedIn() {
        return BaiduUtils.isLogin();
    }

    @Override
    public String getUserId() {
        return BaiduUtils.getUid();
    }

    /**
     * The account's uss is its auth cookie.
     */
    @Override
    public String getAuthCookie() {
        return BaiduUtils.getUss();
    }

    @Override
    public void queryAccount(final String account, BaseModel baseModel) {
        // Only the account string is passed on; the BaseModel is ignored and the login callback
        // overrides nothing.
        BaiduUtils.toCustomLogin(account, new LoginCallback() {

        });
    }

}
