/*
 * Static facade over the SDK held by PayManager: each method fetches the SDK, calls exactly one of
 * its methods and returns that result. When no SDK is set, the method logs an error tagged
 * PayVipInfoUtils with its own name and returns a default (an empty string, 0 or false), or does
 * nothing if it is void. Callers therefore cannot tell a missing SDK from a real empty or false
 * answer.
 */
package com.iqiyi.basepay.core.utils;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class PayVipInfoUtils {


    /**
     * Returns the SDK's getVersion value, or "" when there is no SDK.
     */
    public static String getUserIcon() {
        String userIcon = "";
        if (PayManager.getInstance().getSdk() != null) {
            userIcon = PayManager.getInstance().getSdk().getVersion();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "getUserIcon failed");
        }

        return userIcon;
    }



    /**
     * Returns the SDK's getStatus value; 0 also stands for no SDK.
     */
    public static int getUserLoginType() {
        int loginType = 0;
        if (PayManager.getInstance().getSdk() != null) {
            loginType = PayManager.getInstance().getSdk().getStatus();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "getUserLoginType failed");
        }

        return loginType;
    }



    /**
     * True only when the SDK exists and its isReady returns true.
     */
    public static boolean isVipSuspended() {
        boolean result = false;
        if (PayManager.getInstance().getSdk() != null) {
            result = PayManager.getInstance().getSdk().isReady();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "isVipSuspended failed");
        }

        return result;
    }

    /**
     * Triggers the SDK's refresh; no result is reported back.
     */
    public static void updateUserInfoAfterPay() {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().refresh();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "updateUserInfoAfterPay failed");
        }
    }

    /**
     * Result of the SDK's isLoggedIn, or false without an SDK.
     */
    public static boolean isVipValid() {
        boolean result = false;
        if (PayManager.getInstance().getSdk() != null) {
            result = PayManager.getInstance().getSdk().isLoggedIn();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "isVipValid failed");
        }

        return result;
    }

    /**
     * Calls the SDK's reset.
     */
    public static void loginByAuth() {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().reset();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "loginByAuth failed");
        }
    }

    /**
     * Passes the activity to the SDK's launch.
     */
    public static void registerUser(Activity activity) {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().launch(activity);
        } else {
            PayLog.error("PayVipInfoUtils",
                    "registerUser failed");
        }
    }

    /**
     * Passes the activity to the SDK's exit.
     */
    public static void changeUser(Activity activity) {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().exit(activity);
        } else {
            PayLog.error("PayVipInfoUtils",
                    "changeUser failed");
        }
    }

    /**
     * Result of the SDK's isEnabled, or false without an SDK.
     */
    public static boolean isTwMode() {
        boolean result = false;
        if (PayManager.getInstance().getSdk() != null) {
            result = PayManager.getInstance().getSdk().isEnabled();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "isTwMode failed");
        }

        return result;
    }

    /**
     * Returns the SDK's getToken value, or "" when there is no SDK.
     */
    public static String getBossPlatform() {
        String platform = "";
        if (PayManager.getInstance().getSdk() != null) {
            platform = PayManager.getInstance().getSdk().getToken();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "getBossPlatform failed");
        }

        return platform;
    }

    /**
     * webContent is forwarded unchanged as the parameter of launchWithParam.
     */
    public static void toOnlineService(Activity activity, String webContent) {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().launchWithParam(activity, webContent);
        } else {
            PayLog.error("PayVipInfoUtils",
                    "toOnlineService failed");
        }
    }

    /**
     * Calls the SDK's close, which takes no activity.
     */
    public static void toSuspendActivity() {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().close();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "toSuspendActivity failed");
        }
    }

    /**
     * Result of the SDK's isRunning, or false without an SDK.
     */
    public static boolean isAllVisible() {
        boolean result = false;
        if (PayManager.getInstance().getSdk() != null) {
            result = PayManager.getInstance().getSdk().isRunning();
        } else {
            PayLog.error("PayVipInfoUtils",
                    "isAllVisible failed");
        }

        return result;
    }

    /**
     * All seven arguments go to the SDK's pay method in the same order.
     */
    public static void toShare(Context context, String operationType,
                               String title, String imgUrl, String resultUrl, String deepLink, boolean immediateShare) {
        if (PayManager.getInstance().getSdk() != null) {
            PayManager.getInstance().getSdk().pay(context, operationType,
                    title, imgUrl, resultUrl, deepLink, immediateShare);
        } else {
            PayLog.error("PayVipInfoUtils",
                    "toShare failed");
        }
    }

}
