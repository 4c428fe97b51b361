/*
 * Static accessors over the BaseInfo hook held by PayManager. After a successful init, BaseInfo is
 * always present, because init rejects configs without it. Before init, each getter falls back
 * silently to 0, false or "" with no log, while isGoogleChannel and the action methods log an
 * error. Several getters read a BaseInfo method with a different name, and the trailing methods
 * are aliases of other accessors here. For example, getDeviceId returns getAppVersion(), which
 * reads BaseInfo.getDeviceId().
 */
package com.iqiyi.basepay.core.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.log.PayLog;

public class BaseInfoUtils {

    /**
     * Returns 0 with no hook, which cannot be told apart from a hook that itself reports 0.
     */
    public static int getAppId() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getPlatform();
        } else {
            return 0;
        }
    }

    /**
     * Reads the hook's isLogin, so false means either no hook or a hook that reports false.
     */
    public static boolean isSupported() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().isLogin();
        } else {
            return false;
        }
    }

    /**
     * Returns "" rather than null when no hook is set, as do the string getters below.
     */
    public static String getQiyiId() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getUserId();
        } else {
            return "";
        }
    }

    public static String getUserId() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getUserName();
        } else {
            return "";
        }
    }

    public static String getSessionToken() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getLongyinParam();
        } else {
            return "";
        }
    }

    public static String getAuthCode() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getAuthCookie();
        } else {
            return "";
        }
    }

    public static String getPlatform() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getUserPhone();
        } else {
            return "";
        }
    }

    public static String getSource() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getVersion();
        } else {
            return "";
        }
    }

    public static String getAppVersion() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * Unlike the neighbouring getters, this logs when no hook is set before returning false.
     */
    public static boolean isGoogleChannel() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().isGenuine();
        } else {
            PayLog.error("PayBaseInfoUtils", "isGoogleChannel failed");
            return false;
        }
    }

    public static boolean isDebug() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().isDebug();
        } else {
            return false;
        }
    }

    public static String getLanguage() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getExtraParams();
        } else {
            return "";
        }
    }

    public static String getRegion() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getAgentType();
        } else {
            return "";
        }
    }

    /**
     * Reads the same BaseInfo.getPtid() as getPlatformId, so both return the same value.
     */
    public static String getNetwork() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getPtid();
        } else {
            return "";
        }
    }

    /**
     * With no hook this only logs, and no activity is started.
     */
    public static void bindPhone(Activity activity) {
        if (null != PayManager.getInstance().getBaseInfo()) {
            PayManager.getInstance().getBaseInfo().toBindPhone(activity);
        } else {
            PayLog.error("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    /**
     * Without a hook this logs "changePhone failed" and does nothing else.
     */
    public static void changePhone(Activity activity) {
        if (null != PayManager.getInstance().getBaseInfo()) {
            PayManager.getInstance().getBaseInfo().toBindPhone(activity);
        } else {
            PayLog.error("PayBaseInfoUtils", "changePhone failed");
        }
    }

    /**
     * isAuth is passed through unchanged to the hook's toLiteLogin.
     */
    public static void loginUser(Activity activity, boolean isAuth) {
        if (null != PayManager.getInstance().getBaseInfo()) {
            PayManager.getInstance().getBaseInfo().toLiteLogin(activity, isAuth);
        } else {
            PayLog.error("PayBaseInfoUtils", "loginUser failed");
        }
    }

    public static String getPlatformId() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getPtid();
        } else {
            return "";
        }
    }

    public static String getAgent() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getDfp();
        } else {
            return "";
        }
    }

    public static String getCountry() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getClientCode();
        } else {
            return "";
        }
    }

    public static String getTimeZone() {
        if (null != PayManager.getInstance().getBaseInfo()) {
            return PayManager.getInstance().getBaseInfo().getAppVersion();
        } else {
            return "";
        }
    }

    /**
     * Passes rseat and pcode unchanged to the hook's showDebugMessage, and only logs when no hook
     * is set.
     */
    public static void toRegisterPage(Context context, String rseat, String pcode) {
        if (null != PayManager.getInstance().getBaseInfo()) {
            PayManager.getInstance().getBaseInfo().showDebugMessage(context, rseat, pcode);
        } else {
            PayLog.error("PayBaseInfoUtils", "toRegisterPage failed");
        }
    }

    /**
     * Hands the AppInfo built by AppInfo.Builder, with the context, to the hook's setAppInfo.
     */
    public static void toWebview(Context context, AppInfo appInfo) {
        if (null != PayManager.getInstance().getBaseInfo()) {
            PayManager.getInstance().getBaseInfo().setAppInfo(context, appInfo);
        } else {
            PayLog.error("PayBaseInfoUtils", "toWebview failed");
        }
    }


    /**
     * getDfp and getDeviceDfp both return getAgent(), which reads BaseInfo.getDfp(), or "" when no
     * hook is set.
     */
    public static String getDfp() {
        return getAgent();
    }

    public static String getDeviceDfp() {
        return getAgent();
    }

    public static String getDeviceId() {
        return getAppVersion();
    }

    /**
     * Chains through getSource() to BaseInfo.getVersion().
     */
    public static String getClientVersion() {
        return getSource();
    }

    /**
     * Chains through getCountry() to BaseInfo.getClientCode().
     */
    public static String getClientCode() {
        return getCountry();
    }

    /**
     * Chains through getSessionToken() to BaseInfo.getLongyinParam().
     */
    public static String getWeixinAppId() {
        return getSessionToken();
    }
}
