/*
 * Connects third-party login to the passport SDK and reports each outcome to one UI callback. The
 * entry methods hand the stored UiCallback and this helper to the SDK's login object. As the SDK's
 * AccountCallback, this helper receives the auth result and the attach and detach events.
 * onAuthResult passes the token data to ThirdPartyLogin.loginWithThirdParty and turns each outcome
 * into calls on that same UiCallback.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;

import org.velreren.android.video.ui.account.login2.AccountHelper;

public class ThirdPartyLoginHelper implements ThirdpartyCallbacks.AccountCallback {

    /**
     * Assigned only in the constructor and shared by the SDK calls and by every login outcome.
     */
    private ThirdpartyCallbacks.UiCallback callback;

    public ThirdPartyLoginHelper(ThirdpartyCallbacks.UiCallback callback) {
        this.callback = callback;
    }

    public void initFacebook() {
        PassportSdk.getUserDataStore().sdkLogin().facebook_init(callback, this);
    }

    public void loginWithFacebook(Fragment fragment) {
        PassportSdk.getUserDataStore().sdkLogin().doFacebookLogin(fragment);
    }

    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        PassportSdk.getUserDataStore().sdkLogin().onFacebookLoginResult(requestCode, resultCode, data);
    }

    public void onStop() {
    }

    @Override
    public void onAuthResult(final int code, String access_token, String expires_in, String refresh_token, String openid) {
        // The sixth argument is an empty string, and code is captured for the success and failure
        // branches. Every branch except onStart calls onFinish2 before its own single UI call.
        ThirdPartyLogin.loginWithThirdParty(code, access_token, expires_in, refresh_token, openid, "", new ThirdPartyCallback() {
            @Override
            public void onStart() {
                callback.showLoading();
            }

            @Override
            public void onSyncSuccess() {
                callback.onFinish2();
                // The code given to onAuthResult is passed through unchanged.
                callback.setProgress(code);
            }

            @Override
            public void onFailure() {
                callback.onFinish2();
                callback.showErrorCode(code);
            }

            @Override
            public void onAccountLocked() {
                callback.onFinish2();
                callback.onError();
            }

            @Override
            public void onTokenExpired() {
                callback.onFinish2();
                callback.hideLoading();
            }

            @Override
            public void onRedirect(String captcha) {
                callback.onFinish2();
                callback.showToast(captcha);
            }

            @Override
            public void onPasswordRequired() {
                callback.onFinish2();
                callback.dismissDialog();
            }

            @Override
            public void onVerifyRequired(String url, String title) {
                callback.onFinish2();
                callback.showMessage(url, title);
            }

            @Override
            public void onWarning(String phone, String login_name) {
                callback.onFinish2();
                callback.showDialog(phone, login_name);
            }

        });
    }

    @Override
    public void onAttachActivity(Activity activity) {
        // The activity the SDK supplies is used to start the Weixin login through AccountHelper.
        AccountHelper.startWeixinLogin(activity);
    }

    public void loginWithWeibo(Context context){
        PassportSdk.getUserDataStore().sdkLogin().doWeiboSDKLogin(context, callback, this);
    }

    @Override
    public void onAttachContext(Context context) {
        //QQ第三方登录
        PassportSdk.getUserDataStore().sdkLogin().doQQSDKLogin(context, callback, this);
    }

    @Override
    public void onDetachContext(Context context) {
        // Loading is shown before mobileAuthorize starts, and this helper is again passed in to
        // receive its result.
        callback.showLoading();
        PassportSdk.getUserDataStore().sdkLogin().mobileAuthorize(context, this);
    }

    public void onActivityCreated(Activity activity) {
    }

    /**
     * No Huawei account service is on the device: the attempt ends as a cancelled one.
     */
    public void loginWithHuawei() {
        // Only onFinish2 runs here; no SDK call is made.
        callback.onFinish2();
    }

}
