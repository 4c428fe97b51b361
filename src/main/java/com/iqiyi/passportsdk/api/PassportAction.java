/*
 * Declares the actions the host app carries out for the passport code: opening pages, feedback,
 * pingback, region checks, fingerprint and WeChat share handling. Two nested interfaces are
 * reached through it: listener returns a LoginListener for activity lifecycle and permission
 * outcomes, and sdkLogin returns a ThirdPartyLogin for provider sign-in, availability checks and
 * logout.
 */
package com.iqiyi.passportsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.iqiyi.passportsdk.thirdparty.baidu.StateCallback;

import java.lang.ref.WeakReference;

import org.velreren.video.module.icommunication.CommunicationCallback;

/**
 * 用于处理页面跳转、打开
 *
 */

public interface PassportAction {

    void initPassport();

    void startOnlineServiceActivity(Activity activity);

    /**
     * Returns void and takes a Handler, so no result comes back from the call itself.
     */
    void getSNSBindList(Context context, Handler handler);

    void showBillboard(Activity activity);

    void sendFeedback(Context context, String title, String text);

    boolean isTaiwanMode();

    boolean isMainlandIP();

    void pingback(String pingbackParams);

    void clientAction(Bundle data);

    LoginListener listener();

    ThirdPartyLogin sdkLogin();


    /**
     * Storage and camera each get a pair of callbacks, one for the never-ask-again choice and one
     * for the grant result, and all four carry the fromAccountAcitivity flag.
     */
    interface LoginListener {

        void onActivityPause(Context context);

        void onActivityResume(Context context);

        void onAccountActvityCreate(Activity activity);

        void onLoginUiCreated(Intent data, String stype);

        void onNeverAskAgainChecked_storage(Context context, boolean didCheck, boolean fromAccountAcitivity);

        void onRequestPermissionsResult_storage(Context context, boolean granted, boolean fromAccountAcitivity);

        void onNeverAskAgainChecked_camera(Context context, boolean didCheck, boolean fromAccountAcitivity);

        void onRequestPermissionsResult_camera(Context context, boolean granted, boolean fromAccountAcitivity);

        void onPwdLoginSuccess();

    }

    /**
     * Provider checks come in two forms: checks such as isQQLoginEnable take no argument, while
     * isQQSdkEnable, isWeiboSdkEnable, isMobileSdkEnable and isFacebookSdkLoginEnable need a
     * Context.
     */
    interface ThirdPartyLogin {

        void baiduCustomLogin(String name, String cookie, Bundle bundle, StateCallback callback2);

        /**
         * The Context is passed as a WeakReference, so holding it does not keep the Context from
         * being garbage collected.
         */
        void baiduSSO(String name, String cookie, String baiduOpenApiHost, Bundle bundle, WeakReference<Context> weakReferenceContext, StateCallback callback);

        void sendBaiduAtoken();

        void initBaiduSapi();

        void xiaomiSSO(long appId, String appToken, Activity activity, Handler handler);

        void doQQSDKLogin(Context context, ThirdpartyCallbacks.UiCallback uiCallback, ThirdpartyCallbacks.AccountCallback accountCallback);

        void doWeiboSDKLogin(Context activityContext, ThirdpartyCallbacks.UiCallback uiCallback, ThirdpartyCallbacks.AccountCallback accountCallback);

        void facebook_init(ThirdpartyCallbacks.UiCallback uiCallback, ThirdpartyCallbacks.AccountCallback accountCallback);

        void doFacebookLogin(Fragment fragment);

        /**
         * Takes the same three arguments as Android's onActivityResult.
         */
        void onFacebookLoginResult(int requestCode, int resultCode, Intent data);

        void mobileAuthorize(Context context, ThirdpartyCallbacks.AccountCallback accountCallback);

        boolean isShareLoginPluginInstalled(Context context);

        /**
         * Shares useCache, version and a String result callback with sendDataToFido.
         */
        void startPassportPluginActivity(String name, boolean useCache, int version, CommunicationCallback<String> callback);

        void sendDataToFido(String fidoContent, boolean useCache, int version, CommunicationCallback<String> callback);

        /**
         * Uses a raw CommunicationCallback, unlike the String-typed ones above.
         */
        void prefetchMobilePhone(Context context, CommunicationCallback callback);

        String getWeixinAppid();

        boolean isXiaomiSdkLoginEnable();

        boolean isBaiduSdkLogin();

        boolean isFacebookSdkLoginEnable(Context context);

        boolean isFingerLoginEnable();

        boolean isPassportPluginEnable();

        boolean isQQLoginEnable();

        boolean isQQSdkEnable(Context context);

        boolean isImproveInfoAferRegister();

        boolean isBaiduSdkLoginEnable();

        boolean isWeiboLoginEnable();

        boolean isWeiboSdkEnable(Context context);

        boolean isIqiyiLoginEnable();

        boolean isWxLoginEnable();

        boolean isMobileLoginEnable();

        boolean isMobileSdkEnable(Context context);

        /**
         * Delivers the QQ user info as a Bundle through the callback instead of as a return value.
         */
        void getQQUserInfo(ResponseCallback<Bundle> callback);

        /**
         * One no-argument logout per provider: Xiaomi, Facebook, Baidu and Huawei.
         */
        void logout_xiaomi();

        void logout_facebook();

        void logout_baidu();

        void logout_huawei();

        boolean isQrLoginEnable();

    }

    void getFingerPrint();

    void handleWeixinShareReq(String sub);

    void handleWeixinShareResp(int errCode);
    
}
