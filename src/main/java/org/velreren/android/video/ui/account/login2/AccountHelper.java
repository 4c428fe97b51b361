/*
 * Static helpers for the account screens: they start account, verification and web-view activities
 * with the extras those screens read, check installed apps and remote feature switches, pick title
 * and protocol strings, and show or hide the keyboard. Nothing is stored between calls; each
 * method reads its state fresh from PassportSdk, LoginManager, DeviceManager or
 * CommunicationManager. The web-view launchers build their URLs here. They return results through
 * startActivityForResult on the fragment when one is given, otherwise on the activity. The protect
 * switches build on each other: the device-level checks call the config-level ones, which in turn
 * require isMasterDeviceOpen.
 */
package org.velreren.android.video.ui.account.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.LogoutDialog;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;

public class AccountHelper {

    /**
     * Returns false outright when the login manager's retry count is 7, 17 or 30. Otherwise it is
     * true only when the current login response's bind_type is exactly "1" or "2". Comparing
     * against the literal means a null bind_type gives false rather than throwing.
     */
    public static boolean isPhoneBound() {
        if (LoginManager.getInstance().getRetryCount() == 7
            || LoginManager.getInstance().getRetryCount() == 17
            || LoginManager.getInstance().getRetryCount() == 30 ){
            return false;
        }
        String type = PassportSdk.getCurrentUser().getLoginResponse().bind_type;
        return "1".equals(type) || "2".equals(type);
    }

    public static void startPhoneAccount(Context context, int actionid, boolean isToastLoginFailed, int loginFrom) {
        startPhoneAccount(context, actionid, null, isToastLoginFailed, loginFrom);
    }

    /**
     * Launches PhoneAccountActivity with the action, login source and toast flag as extras. A null
     * bundle is allowed, and the four-argument overload passes one. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an Activity start it.
     */
    public static void startPhoneAccount(Context context, int actionid, Bundle data, boolean isToastLoginFailed, int loginFrom) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", actionid);
        intent.putExtra("loginType", loginFrom);
        intent.putExtra("toastLoginFailed", isToastLoginFailed);
        intent.putExtra("key_bundle", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Probes two package names in turn. A missing first one sets found to false, and a present
     * second one sets it back to true, so either being installed is enough. A
     * NameNotFoundException is only logged. The result also requires SDK_INT above 14; for
     * example, both packages present on API 14 still gives false.
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean found = true;
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.facebook.katana",  0);
        } catch (PackageManager.NameNotFoundException e) {
            LogBuffer.log("PassportHelper--> ", e.getMessage());
            found = false;
        }

        try {
            packageManager.getPackageInfo("com.facebook.wakizashi", 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            LogBuffer.log("PassportHelper--> ", e.getMessage());
        }
        return (Build.VERSION.SDK_INT > 14) && found;
    }

    public static boolean isCompatibleDevice(Context context) {
        return false;
    }

    /**
     * Focus is requested before the check so that getCurrentFocus can return this view, and the
     * keyboard is shown for whatever view holds focus. With a null activity or no focused view
     * nothing happens.
     */
    public static void showSoftInput(View editText, Activity activity) {
        editText.requestFocus();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * Hides the keyboard through the window token of the focused view. A null activity or no
     * focused view makes this a no-op.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * True only when the account config holds a non-empty dfp value and the network config enables
     * the master-device switch. The three protect checks below all require this first.
     */
    public static boolean isMasterDeviceOpen() {
        return !TextUtils.isEmpty(PassportSdk.getAccountConfig().getDfp())
                && PassportSdk.getNetworkConfig().isOpenMasterDevice();
    }


    public static boolean isAccountProtectOpen() {
        return isMasterDeviceOpen()
                && PassportSdk.getNetworkConfig().isOpenAccountProtect(); // 账户保护开关
    }

    public static boolean isEditPhoneOpen() {
        return isMasterDeviceOpen()
                && PassportSdk.getNetworkConfig().isOpenEditPhone(); // 手机号保护开关
    }

    public static boolean isEditPwdOpen() {
        return isMasterDeviceOpen()
                && PassportSdk.getNetworkConfig().isOpenEditPwd(); // 密码保护开关
    }

    /**
     * The null check comes first, so short-circuiting keeps status from being read on a null
     * device info. Status must be 1, and the phone-protect switch must also be on.
     */
    public static boolean isDeviceEditPhoneOpen() {
        return DeviceManager.getInstance().getMdeviceInfo() != null && isEditPhoneOpen() && DeviceManager.getInstance().getMdeviceInfo().status == 1;
    }   // 手机号保护设备内开关

    /**
     * Same pattern as the phone variant, but gated on the password-protect switch instead.
     */
    public static boolean isDeviceEditPwdOpen() {
        return DeviceManager.getInstance().getMdeviceInfo() != null && isEditPwdOpen() && DeviceManager.getInstance().getMdeviceInfo().status == 1;
    } // 密码保护设备内开关


    public static boolean isAppealSysOpen() {
        return PassportSdk.getNetworkConfig().isOpenAppealSys();
    }

    public static boolean isSmsLoginDefault() {
        return PassportSdk.getNetworkConfig().isSmsLoginDefault();
    }

    /**
     * Maps a login type number to a string resource for titles and toasts. Type 15 returns a
     * once-login string rather than a provider title. Any unlisted type falls back to the same
     * resource as type 1; for example, 99 gives psdk_sns_title_baidu.
     */
    public static int getSnsTitleRes(int type) {
        if ( 22 == type ) {
            return AccountResources.StringRes.psdk_sns_title_huawei;
        } else if (28 == type) {
            return AccountResources.StringRes.psdk_sns_title_facebook;
        } else if (2 == type) {
            return AccountResources.StringRes.psdk_sns_title_weibo;
        } else if (5 == type) {
            return AccountResources.StringRes.psdk_sns_title_zfb;
        } else if (4 == type) {
            return AccountResources.StringRes.psdk_sns_title_qq;
        } else if (30 == type) { //小米
            return AccountResources.StringRes.psdk_sns_title_xiaomi;
        } else if (1 == type) {
            return AccountResources.StringRes.psdk_sns_title_baidu;
        } else if (32 == type) {
            return AccountResources.StringRes.psdk_sns_title_google;
        } else if (15 == type) {
            return AccountResources.StringRes.psdk_once_login;
        } else {
            return AccountResources.StringRes.psdk_sns_title_baidu;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW from the SDK context, and the new-task flag is needed when
     * that context is not an Activity. Any exception, such as no app handling the URI, is logged
     * and swallowed, so callers get no failure signal.
     */
    public static void jumpToSysWebview(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdk.getContext().startActivity(intent);
        } catch (Exception e) {
            LogBuffer.logFormat("PassportHelper--> ", "jump2SysWebview:%s", e.getMessage());
        }
    }

    /**
     * Hands the user data store a client action bundle whose "action" key is "transition"; the
     * store decides what that does.
     */
    public static void sendTransitionAction() {
        Bundle data = new Bundle();
        data.putString("action", "transition");
        PassportSdk.getUserDataStore().clientAction(data);
    }

    /**
     * 发起微信授权登录
     * @param activity 当前页面
     */
    public static void startWeixinLogin(Activity activity) {

        // The app id from the SDK login config is used both to create the API object and to
        // register it before any availability check runs.
        String appId = PassportSdk.getUserDataStore().sdkLogin().getWeixinAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        // Checks run in order. If the app is not installed, one toast is shown. If it is installed
        // but lacks API support, another toast is shown. Only when both checks pass is the auth
        // request sent, with the userinfo scope and a fixed state string.
        if (!api.isWXAppInstalled()) {
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_weixin_dialog_msg_no_weixin_app);
        } else if (!api.isWXAppSupportAPI()) {
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_weixin_dialog_msg_weixin_not_support);
        } else {
            SendAuth.Req authReq = new SendAuth.Req();
            authReq.scope = "snsapi_userinfo";
            authReq.state = "videosite";
            api.sendReq(authReq);
        }
    }

    /**
     * 用于设置默认协议文案
     * @param protocol 协议布局
     */
    public static void setDefaultProtocol(Activity context, TextView protocol) {

        String content = context.getString(AccountResources.StringRes.psdk_default_protocol);
        String color = PassportSdk.getNetworkConfig().getTextColorPrimary();

        // The color falls back to #0bbe06 when the config returns null or empty. A non-empty but
        // malformed value makes Color.parseColor throw IllegalArgumentException.
        StringUtils.setProtocolText(protocol, content, Color.parseColor(TextUtils.isEmpty(color) ? "#0bbe06" : color));
    }

    /**
     * 用于设置运营商协议文案
     * @param protocol 协议布局
     */
    public static void setCarrierProtocol(Activity context, TextView protocol) {

        // Operator type 2 selects the first string, and every other value, including unknown ones,
        // selects the second.
        String content = LoginManager.getInstance().getOperatorType() == 2
                ? context.getString(AccountResources.StringRes.psdk_default_protocol_witi_cucc) //联通
                : context.getString(AccountResources.StringRes.psdk_default_protocol_witi_cmcc);//移动

        String color = PassportSdk.getNetworkConfig().getTextColorPrimary();

        // Same color rule as setDefaultProtocol: fallback on empty, exception on a malformed
        // value.
        StringUtils.setProtocolText(protocol, content, Color.parseColor(TextUtils.isEmpty(color) ? "#0bbe06" : color));
    }


    /**
     * Starts the verification activity by a class-name string from the SDK context, so renaming or
     * moving that class breaks this call without a compile error. The id goes in "which" and the
     * button text in "msg".
     */
    public static void startVerificationPhoneActivity(int activityId, String btn) {

        Context context = PassportSdk.getContext();

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        intent.putExtra("which", activityId);
        intent.putExtra("msg", btn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showLogoutDialog(Context context, final CommunicationCallback callback) {

        // Any context that is not a FragmentActivity makes this return silently with no dialog.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        FragmentActivity fragmentActivity = (FragmentActivity) context;
        LogoutDialog dialog = new LogoutDialog();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives null on confirm, so it must be non-null by the time the
                // button is clicked.
                callback.onResult(null);
            }
        });
        dialog.show(fragmentActivity.getSupportFragmentManager(), "logoutdialogfragment");

    }

    /**
     * Opens the captcha web page with identity values as query parameters and delivers its outcome
     * under requestCode.
     */
    public static void startCaptchaVerify(Activity fromActivity, Fragment fromFragment, int requestCode) {

        UserInfo.LoginResponse response = PassportSdk.getCurrentUser().getLoginResponse();
        String uid = "";
        String uname = "";

        // uid and uname stay empty unless the passport module answers message 100 with true. The
        // cast unboxes the answer, so a null reply throws NullPointerException.
        if ((Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(100))) {
            uid = response.getUserId();
            uname = response.uname;
        }


        String token = (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(309));

        FingerPrintExBean fingerprintBean = new FingerPrintExBean(101);
        fingerprintBean.context = PassportSdk.getContext();
        String dfpId = (String) CommunicationManager.getInstance().getFingerPrintModule().getMessage(fingerprintBean);

        String qyidv2 = PassportSdk.getAccountConfig().getQyidv2();

        String qc5 = (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(308));

        String url = "";
        int h5Type = 0;
        // Request codes 1501 to 1899 use the URL that already has a query (nobar=1), so the
        // parameters start with & and H5TYPE is 2. Any other code, for example 1500 or 1900,
        // starts them with ? and uses H5TYPE 1.
        if (requestCode > 1500 && requestCode < 1900) {
            String param = "&uid=" + encodeParam(uid) + "&username=" + encodeParam(uname) + "&api=" + encodeParam(token) + "&dfp=" + encodeParam(dfpId) + "&device_id=" + encodeParam(qyidv2) + "&qc5=" + encodeParam(qc5);
            url = "https://www.videosite.example/login/mobile/captcha?nobar=1" + param;

            h5Type = 2;
        } else {
            String param = "?uid=" + encodeParam(uid) + "&username=" + encodeParam(uname) + "&api=" + encodeParam(token) + "&dfp=" + encodeParam(dfpId) + "&device_id=" + encodeParam(qyidv2) + "&qc5=" + encodeParam(qc5);
            url = "https://www.videosite.example/login/mobile/captcha" + param;

            h5Type = 1;
        }

        Intent intent = new Intent(fromActivity, PWebViewActivity.class);
        intent.putExtra("H5TYPE", h5Type);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", fromActivity.getString(AccountResources.StringRes.psdk_slide_to_verify));

        // When a fragment is given, it starts the activity so that its own onActivityResult gets
        // the result; otherwise the activity does.
        if (fromFragment != null) {
            fromFragment.startActivityForResult(intent,requestCode);
        } else {
            fromActivity.startActivityForResult(intent, requestCode);
        }


    }

    /**
     * Null passes through as null. Other values are encoded with URLEncoder's single-argument
     * form, which uses the platform default charset.
     */
    private static String encodeParam(String value) {
        return value == null ? null : URLEncoder.encode(value);
    }

    /**
     * 修改旧手机号，验证码最初步骤
     */
    public static void startModifyPhoneVerify(Context context){
        // The verify page URL goes through buildRedirectUrl, so the opened page carries the
        // current auth cookie (or a logout flag) and the verify page as redirect_url.
        PWebViewActivity.startWithTitle(context, buildRedirectUrl(
                "https://m.videosite.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE"),
                context.getString(AccountResources.StringRes.psdk_modify_phone_num_title));
    }

    public static String buildRedirectUrl(String url) {

        // Starts from a fixed user page. It then adds either overwrite=1 with the auth cookie from
        // message 102, or logout=1 when that cookie is null or empty.
        StringBuilder sb = new StringBuilder();
        sb.append("https://m.videosite.example/user.html?from=videosite");

        String authcookie = (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(102));

        if (!TextUtils.isEmpty(authcookie)) {
            sb.append("&overwrite=1").append("&authcookie=").append(authcookie);
        } else {
            sb.append("&logout=1");
        }

        // The target is encoded so its own query stays a single parameter value; for example,
        // a?b=1&c=2 becomes a%3Fb%3D1%26c%3D2. The auth cookie above is appended as is.
        sb.append("&redirect_url=").append(URLEncoder.encode(url));

        return sb.toString();
    }

    /**
     * 启动滑动验证
     */
    public static void startSlideInspect(Activity context, Fragment fragment, int request, String psdk_token, final int inspect_request_type) {

        Intent intent = new Intent(context, PWebViewActivity.class);

        // Lite account screens get the no-bar page with H5TYPE 2, and every other activity gets
        // H5TYPE 3. In both cases the token is appended to the URL.
        if (context instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL","https://security.videosite.example/static/verifycenter/page/native-slide.html?nobar=1&token="+psdk_token);

        } else {
            intent.putExtra("H5TYPE", 3);
            intent.putExtra("H5URL","https://security.videosite.example/static/verifycenter/page/native-slide.html?token="+psdk_token);
        }

        intent.putExtra("H5TITLE", context.getString(AccountResources.StringRes.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type",inspect_request_type);
        // Same routing as startCaptchaVerify: the fragment starts the activity if given, else the
        // activity does, both with the given request code.
        if (fragment != null) {
            fragment.startActivityForResult(intent,request);
        } else {
            context.startActivityForResult(intent, request);
        }
    }

}
