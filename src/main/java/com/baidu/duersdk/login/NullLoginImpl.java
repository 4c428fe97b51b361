/*
 * Stands in for a login that never happens: its only state is a BDUSS string that saveBduss writes
 * to preferences under a fixed key and getBduss reads back, with "" as the default. isLogin and
 * isAvailable are both true exactly when that saved value is non-empty. UID and display name are
 * always empty, and login, logout and destory do nothing.
 */
package com.baidu.duersdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

public class NullLoginImpl implements LoginInterface {

    private static final String bdussSaveKey = "com.baidu.duersdk.login.NullNlpImpl.bdusssavekey";
    private Context mContext = null;

    public NullLoginImpl(Context context) {
        mContext = context;
    }

    public static void saveBduss(Context context, String bduss) {

        // Null or empty input is ignored, so this method can't clear a BDUSS that is already
        // saved.
        if (TextUtils.isEmpty(bduss))
            return;
        PreferenceUtil.saveString(context, bdussSaveKey, bduss);

    }

    @Override
    public boolean isLogin() {
        boolean islogin = !TextUtils.isEmpty(getBduss());
        return islogin;
    }

    @Override
    public void login(LoginLisenter lisenter) {
    }

    @Override
    public LoginLisenter getLoginListener() {
        // No listener is ever stored, so this always returns null, even after login(lisenter).
        return null;
    }

    @Override
    public void logout() {
    }

    @Override
    public String getBduss() {

        String backStr = PreferenceUtil.getString(mContext, bdussSaveKey, "");
        return backStr;
    }

    @Override
    public String getBaiduUid() {
        return "";
    }

    @Override
    public String getDisPlayName() {
        return "";
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(getBduss());
    }

}
