/*
 * Static entry points that hand an Activity to BaseInfoUtils or PayVipInfoUtils to start account
 * flows; nothing is held between calls. login and loginWithRefresh reach the same
 * BaseInfoUtils.loginUser and differ only in the boolean passed, false versus true. clearLogin is
 * the one call that takes no Activity.
 */
package com.iqiyi.basepay.login;

import android.app.Activity;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;

public class LoginNavigator {
    public static void clearLogin() {
        PayVipInfoUtils.loginByAuth();
    }

    public static void login(Activity activity) {
        BaseInfoUtils.loginUser(activity, false);
    }

    public static void openAccountPage(Activity activity) {
        PayVipInfoUtils.registerUser(activity);
    }

    public static void openVipPage(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    public static void openSettingsPage(Activity activity) {
        PayVipInfoUtils.changeUser(activity);
    }

    public static void loginWithRefresh(Activity activity) {
        BaseInfoUtils.loginUser(activity, true);
    }
}
