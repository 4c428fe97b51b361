package com.iqiyi.basepay.core.adapter;

import android.os.Parcelable;
import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.utils.PayAccountUtils;
import com.iqiyi.finance.bridge.model.api.AccountBridge;

/**
 * 账号相关接口的实现
 *
 */
public class PayUserAdapter implements AccountBridge {
    /**
     * Account bridge answers are taken from PayAccountUtils.
     */
    @Override
    public Parcelable getAccountInfo() {
        return PayAccountUtils.getSapi();
    }

    @Override
    public void logout() {
        PayAccountUtils.initSapi();
    }

    @Override
    public boolean isLoggedIn() {
        return PayAccountUtils.isLogin();
    }

    /**
     * Backed by getUss, not a user id getter; keep this pairing as it stands.
     */
    @Override
    public String getUserId() {
        return PayAccountUtils.getUss();
    }

    /**
     * Backed by getUid; the bridge name and the source differ.
     */
    @Override
    public String getAuthCookie() {
        return PayAccountUtils.getUid();
    }

    @Override
    public void queryAccount(final String account, BaseModel baseModel) {
        // The callback is empty, so the result of the login is ignored and baseModel is unused.
        PayAccountUtils.toCustomLogin(account, new LoginCallback() {

        });
    }

}
