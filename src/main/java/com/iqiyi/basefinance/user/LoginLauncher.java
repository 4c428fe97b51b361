/*
 * Static entry points that send the user to the host's login, phone binding and phone change
 * pages.
 */
package com.iqiyi.basefinance.user;

import android.app.Activity;

import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * Opens the host's sign-in and phone pages through the finance bridge.
 */
public class LoginLauncher {

    public static void launch(Activity activity) {
        // Without a navigator from PayManager the call only writes a log line, so the user sees no
        // page.
        if (PayManager.getInstance().getNavigator() != null) {
            PayManager.getInstance().getNavigator().openLoginPage(activity, null);
        } else {
            ErrorLogger.log("LoginLauncher", "no login navigator");
        }
    }

    /**
     * Alias of launch.
     */
    public static void toLogin(Activity activity) {
        launch(activity);
    }

    public static void bindPhone(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    /**
     * Alias of bindPhone; both end in BaseInfoUtils.
     */
    public static void openBindPhone(Activity activity) {
        bindPhone(activity);
    }

    public static void changePhone(Activity activity) {
        BaseInfoUtils.changePhone(activity);
    }
}
