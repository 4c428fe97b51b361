/*
 * An abstract contract that a host app fills in for the pay SDK. It covers sign-in and
 * phone-binding actions, the signed-in user's values, app and device identifiers, debug and
 * genuineness flags, request parameters and a hook for showing debug messages. Every member is
 * abstract, so a subclass must supply each one.
 */
package com.iqiyi.basepay.core.api;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.core.appinfo.AppInfo;

/**
 * What the host app tells the pay SDK about itself and its signed-in user.
 */
public abstract class BaseInfo {

    public abstract void toLogin(Activity activity);

    public abstract void toBindPhone(Activity activity);

    public abstract int getPlatform();

    /**
     * Receives a context and an AppInfo; what happens to them is up to the subclass.
     */
    public abstract void setAppInfo(Context context, AppInfo appInfo);

    public abstract boolean isLogin();

    public abstract String getUserId();

    public abstract String getAuthCookie();

    public abstract String getUserName();

    public abstract String getUserPhone();

    public abstract String getAppVersion();

    public abstract String getDeviceId();

    public abstract boolean isGenuine();

    public abstract boolean isDebug();

    public abstract String getRsaModulus();

    public abstract String getAgentType();

    public abstract String getPtid();

    public abstract String getExtraParams();

    public abstract void toLiteLogin(Activity activity, boolean ignore);

    public abstract String getLongyinParam();

    public abstract String getDfp();

    public abstract String getClientCode();

    public abstract String getVersion();

    public abstract void showDebugMessage(Context context, String event, String msg);
}
