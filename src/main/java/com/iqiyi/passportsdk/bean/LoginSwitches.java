/*
 * Keeps per-channel switches for third-party login (QQ web, QQ SDK, WeChat, Weibo web, Weibo SDK)
 * on the session object returned by LoginManager, and answers whether each channel may be used.
 * applyConfig turns a switch JSON into SwitchItem objects and stores them on that session; the
 * is...Available methods read them back, and the check... methods decide, at the moment of login,
 * whether to block it with a dialog or a toast. A channel with no stored item counts as available
 * and passes its check, so every method works before any config has been applied.
 */
package com.iqiyi.passportsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;

import org.json.JSONObject;

public class LoginSwitches {

    // QQ网页登录开关
    public SwitchItem qqWeb;
    // QQ SDK登录开关
    public SwitchItem qqSdk;
    // 微信登录开关
    public SwitchItem wx;
    // 微博网页登录开关
    public SwitchItem wbWeb;
    // 微博SDK登录开关
    public SwitchItem wbSdk;

    /**
     * One channel's switch as built by applyConfig; a show or action missing from the JSON becomes
     * 0 and a missing msg an empty string, so an item without show is hidden and one without
     * action blocks nothing. msg1 and msg2 are filled only on the two web items and stay null on
     * the others.
     */
    public static class SwitchItem {
        // 是否展示，1-展示
        public int show;
        // 如果不展示的行为，1-Toast，2-弹层，其他-不提示
        public int action;
        // 不展示时的提示语
        public String msg;
        // 网页登录用到，分享插件已安装，但qq/微博不可用时提示
        public String msg1;
        // 网页登录用到，分享插件未安装，但qq/微博可用时提示
        public String msg2;
    }

    /**
     * Only show == 1 counts as visible; a stored item with show 0, which is also what a missing
     * show key yields, hides the channel.
     */
    public static boolean isQqWebAvailable() {
        SwitchItem qqWeb = LoginManager.getInstance().getLoginSession().qqWeb;
        return qqWeb == null || qqWeb.show == 1;
    }

    /**
     * Returns false and shows a prompt only when the stored item's action is 1 (toast) or 2
     * (dialog); show is not looked at here. The prompt text is picked by install state: with the
     * share plugin and QQ both present the passed sdkVersion is used, with only the plugin msg1,
     * with only QQ msg2, with neither msg. An empty pick falls back to sdkVersion, e.g. plugin
     * installed, QQ missing and msg1 empty gives sdkVersion.
     */
    public static boolean checkQqWebLogin(Activity activity, String sdkVersion, String qqVersion, String pluginVersion) {
        SwitchItem qqWeb = LoginManager.getInstance().getLoginSession().qqWeb;
        boolean sdkInstalled = isSharePluginInstalled(activity);
        boolean qqAvailable = isQqInstalled(activity);
        if (qqWeb != null) {
            String msg = qqWeb.msg;
            if (sdkInstalled && qqAvailable) { // 分享插件已安装且qq可用
                msg = sdkVersion;
            } else if (sdkInstalled) { // 分享插件已安装但qq不可用
                msg = qqWeb.msg1;
            } else if (qqAvailable) { // 分享插件未安装但qq可用
                msg = qqWeb.msg2;
            }
            if (!TextUtils.isEmpty(msg)) {
                sdkVersion = msg;
            }
            if (qqWeb.action == 2) {
                StringUtils.dialogDisplayer.show(activity, sdkVersion, null);
                return false;
            } else if (qqWeb.action == 1) {
                PassportSdk.getAccountStore().toast(activity, sdkVersion);
                return false;
            }
        }

        return true;
    }

    /**
     * Asks the SDK login helper from PassportSdk's user data store whether the share login plugin
     * is installed.
     */
    private static boolean isSharePluginInstalled(Context context) {
        return PassportSdk.getUserDataStore().sdkLogin().isShareLoginPluginInstalled(context);
    }

    public static boolean isQqSdkAvailable() {
        SwitchItem qqSdk = LoginManager.getInstance().getLoginSession().qqSdk;
        return qqSdk == null || qqSdk.show == 1;
    }

    /**
     * Same rule as the web check without install detection: a non-empty stored msg replaces the
     * caller's msg, action 1 toasts and action 2 shows a dialog, both returning false; any other
     * action, or no stored item, returns true.
     */
    public static boolean checkQqSdk(Activity activity, String msg) {
        SwitchItem qqSdk = LoginManager.getInstance().getLoginSession().qqSdk;
        if (qqSdk != null) {
            if (!TextUtils.isEmpty(qqSdk.msg)) {
                msg = qqSdk.msg;
            }
            if (qqSdk.action == 2) {
                StringUtils.dialogDisplayer.show(activity, msg, null);
                return false;
            } else if (qqSdk.action == 1) {
                PassportSdk.getAccountStore().toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    public static boolean isWxAvailable() {
        SwitchItem wx = LoginManager.getInstance().getLoginSession().wx;
        return wx == null || wx.show == 1;
    }

    /**
     * Behaves like checkQqSdk but reads the WeChat item.
     */
    public static boolean checkWx(Activity activity, String msg) {
        SwitchItem wx = LoginManager.getInstance().getLoginSession().wx;
        if (wx != null) {
            if (!TextUtils.isEmpty(wx.msg)) {
                msg = wx.msg;
            }
            if (wx.action == 2) {
                StringUtils.dialogDisplayer.show(activity, msg, null);
                return false;
            } else if (wx.action == 1) {
                PassportSdk.getAccountStore().toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    public static boolean isWbWebAvailable() {
        SwitchItem wbWeb = LoginManager.getInstance().getLoginSession().wbWeb;
        return wbWeb == null || wbWeb.show == 1;
    }

    /**
     * Mirror of checkQqWebLogin for Weibo, with msg as the text used when both the share plugin
     * and Weibo are present or when the picked text is empty.
     */
    public static boolean checkWbWebLogin(Activity activity, String msg, String text1, String text2) {
        SwitchItem wbWeb = LoginManager.getInstance().getLoginSession().wbWeb;
        boolean sdkInstalled = isSharePluginInstalled(activity);
        boolean weiboAvailable = isWeiboInstalled(activity);
        if (wbWeb != null) {
            String msg1 = wbWeb.msg;
            if (sdkInstalled && weiboAvailable) { // 分享插件已安装且weibo可用
                msg1 = msg;
            } else if (sdkInstalled) { // 分享插件已安装但weibo不可用
                msg1 = wbWeb.msg1;
            } else if (weiboAvailable) { // 分享插件未安装但weibo可用
                msg1 = wbWeb.msg2;
            }
            if (!TextUtils.isEmpty(msg1)) {
                msg = msg1;
            }
            if (wbWeb.action == 2) {
                StringUtils.dialogDisplayer.show(activity, msg, null);
                return false;
            } else if (wbWeb.action == 1) {
                PassportSdk.getAccountStore().toast(activity, msg);
                return false;
            }
        }

        return true;
    }

    public static boolean isWbSdkAvailable() {
        SwitchItem wbSdk = LoginManager.getInstance().getLoginSession().wbSdk;
        return wbSdk == null || wbSdk.show == 1;
    }

    /**
     * Behaves like checkQqSdk but reads the Weibo SDK item.
     */
    public static boolean checkWbSdk(Activity activity, String msg) {
        SwitchItem wbSdk = LoginManager.getInstance().getLoginSession().wbSdk;
        if (wbSdk != null) {
            if (!TextUtils.isEmpty(wbSdk.msg)) {
                msg = wbSdk.msg;
            }
            if (wbSdk.action == 2) {
                StringUtils.dialogDisplayer.show(activity, msg, null);
                return false;
            } else if (wbSdk.action == 1) {
                PassportSdk.getAccountStore().toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    /**
     * PackageManager throws NameNotFoundException when the package is absent, which is caught and
     * leaves the result false; the signatures flag is requested but only a non-null result is
     * checked.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean weiboInstalled = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES) != null) {
                weiboInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return weiboInstalled;
    }

    /**
     * Same lookup as isWeiboInstalled, for the QQ package name.
     */
    public static boolean isQqInstalled(Context context) {
        boolean qqInstalled = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null) {
                qqInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return qqInstalled;
    }

    /**
     * 应用三方开关配置
     * @param loginSwitchJson 三方开关
     */
    public static void applyConfig(JSONObject loginSwitchJson) {
        // Each of the five keys is optional: a missing key or a non-object value leaves that
        // channel's earlier session item in place rather than clearing it. loginSwitchJson itself
        // must not be null.
        JSONObject qqWebJson = loginSwitchJson.optJSONObject("qqweb");
        if (qqWebJson != null) {
            SwitchItem qqWeb = new SwitchItem();
            qqWeb.show = qqWebJson.optInt("show");
            qqWeb.action = qqWebJson.optInt("action");
            qqWeb.msg = qqWebJson.optString("msg");
            qqWeb.msg1 = qqWebJson.optString("msg1");
            qqWeb.msg2 = qqWebJson.optString("msg2");
            LoginManager.getInstance().getLoginSession().qqWeb = qqWeb;
        }
        JSONObject qqSdkJson = loginSwitchJson.optJSONObject("qqsdk");
        if (qqSdkJson != null) {
            // The SDK and WeChat items read only show, action and msg; their check methods never
            // use msg1 or msg2.
            SwitchItem qqSdk = new SwitchItem();
            qqSdk.show = qqSdkJson.optInt("show");
            qqSdk.action = qqSdkJson.optInt("action");
            qqSdk.msg = qqSdkJson.optString("msg");
            LoginManager.getInstance().getLoginSession().qqSdk = qqSdk;
        }
        JSONObject wxJson = loginSwitchJson.optJSONObject("wx");
        if (wxJson != null) {
            SwitchItem wx = new SwitchItem();
            wx.show = wxJson.optInt("show");
            wx.action = wxJson.optInt("action");
            wx.msg = wxJson.optString("msg");
            LoginManager.getInstance().getLoginSession().wx = wx;
        }
        JSONObject wbWebJson = loginSwitchJson.optJSONObject("wbweb");
        if (wbWebJson != null) {
            SwitchItem wbWeb = new SwitchItem();
            wbWeb.show = wbWebJson.optInt("show");
            wbWeb.action = wbWebJson.optInt("action");
            wbWeb.msg = wbWebJson.optString("msg");
            wbWeb.msg1 = wbWebJson.optString("msg1");
            wbWeb.msg2 = wbWebJson.optString("msg2");
            LoginManager.getInstance().getLoginSession().wbWeb = wbWeb;
        }
        JSONObject wbSdkJson = loginSwitchJson.optJSONObject("wbsdk");
        if (wbSdkJson != null) {
            SwitchItem wbSdk = new SwitchItem();
            wbSdk.show = wbSdkJson.optInt("show");
            wbSdk.action = wbSdkJson.optInt("action");
            wbSdk.msg = wbSdkJson.optString("msg");
            LoginManager.getInstance().getLoginSession().wbSdk = wbSdk;
        }
    }

}
