/*
 * Hook the host supplies for Baidu login and Sapi access. BaiduUtils reaches it through
 * PayManager, and PayConfig.Builder has no setter for it.
 */
package com.iqiyi.basepay.core.api;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basepay.core.LoginCallback;

/**
 * 百度相关信息
 *
 */
public interface BaiduInfo {
    void initSapi();

    boolean isLogin();

    String getUss();

    String getUid();

    Parcelable getSapi();

    boolean hasInstallBaiduSdk(Context mContext);

    void bindBaiDu(LoginCallback callback);

    void toCustomLogin(String cmd, LoginCallback callback);
}
