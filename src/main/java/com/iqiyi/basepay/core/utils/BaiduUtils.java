/*
 * Static pass-throughs to the BaiduInfo hook held by PayManager. PayConfig.Builder has no setter
 * for this hook, so unless it is assigned through package access each method takes its fallback:
 * it logs an error, then returns false, "" or null, or does nothing for void methods.
 */
package com.iqiyi.basepay.core.utils;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class BaiduUtils {

    /**
     * With no hook, the callback is never invoked, so a caller waiting on it gets no answer.
     */
    public static void bindBaiDu(LoginCallback callback) {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            PayManager.getInstance().getBaiduInfo().bindBaiDu(callback);
        } else {
            PayLog.error("PayBaiDuInfoUtils", "bindBaiDu failed");
        }
    }

    /**
     * Returns false both when no hook is set and when the hook reports the SDK missing.
     */
    public static boolean hasInstallBaiduSdk(Context mContext) {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            return PayManager.getInstance().getBaiduInfo().hasInstallBaiduSdk(mContext);
        } else {
            PayLog.error("PayBaiDuInfoUtils", "hasInstallBaiDuSdk failed");
            return false;
        }
    }

    /**
     * Returns false with no hook, so a missing hook looks like a logged-out user.
     */
    public static boolean isLogin() {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            return PayManager.getInstance().getBaiduInfo().isLogin();
        } else {
            PayLog.error("PayBaiDuInfoUtils", "isBaiDuLogin failed");
            return false;
        }
    }

    /**
     * Returns "" rather than null when no hook is set.
     */
    public static String getUss() {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            return PayManager.getInstance().getBaiduInfo().getUss();
        } else {
            PayLog.error("PayBaiDuInfoUtils", "getBaiDuUss failed");
            return "";
        }
    }

    /**
     * Returns "" rather than null when no hook is set.
     */
    public static String getUid() {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            return PayManager.getInstance().getBaiduInfo().getUid();
        } else {
            PayLog.error("PayBaiDuInfoUtils", "getBaiDuUid failed");
            return "";
        }
    }

    /**
     * With no hook this only logs, and no Sapi setup happens.
     */
    public static void initSapi() {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            PayManager.getInstance().getBaiduInfo().initSapi();
        } else {
            PayLog.error("PayBaiDuInfoUtils", "initBaiDuSapi failed");
        }
    }

    /**
     * Unlike the string getters, this returns null on the fallback path, so callers must
     * null-check the result.
     */
    public static Parcelable getSapi() {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            return PayManager.getInstance().getBaiduInfo().getSapi();
        } else {
            PayLog.error("PayBaiDuInfoUtils", "initBaiDuSapi failed");
            return null;
        }
    }

    /**
     * With no hook, cmd is dropped and the callback is never invoked.
     */
    public static void toCustomLogin(String cmd, LoginCallback callback) {
        if (null != PayManager.getInstance().getBaiduInfo()) {
            PayManager.getInstance().getBaiduInfo().toCustomLogin(cmd, callback);
        } else {
            PayLog.error("PayBaiDuInfoUtils", "toCustomLogin failed");
        }
    }
}
