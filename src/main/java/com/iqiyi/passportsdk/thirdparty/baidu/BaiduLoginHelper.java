/*
 * Drives Baidu login on top of an existing passport login. The SSO path first needs a stored
 * cookie. It fetches a JSON config holding an access token and phone, then hands them with the
 * user id to the SDK login delegate's baiduSSO. loginByCookie can first log in by token and then
 * run that SSO path. The custom path needs a logged-in user, requires both token and phone, and
 * calls baiduCustomLogin. Failures reach a StateCallback as 100 when a login precondition or token
 * login fails, and as 101 when the config request fails or lacks a field.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 百度登录的封装：sso登录与定制登录
 */
public class BaiduLoginHelper {
    /**
     * Lazily created singleton, so the constructor's Baidu SAPI setup runs once per process.
     */
    private static BaiduLoginHelper instance;
    private WeakReference<Context> contextRef;
    /**
     * Last caller wins: each login call overwrites this field. Response handlers read the field
     * when the reply arrives, so a newer call made before an older reply lands receives that older
     * result too.
     */
    private StateCallback callback ;

    public static synchronized BaiduLoginHelper getInstance() {
        if (instance == null) {
            instance = new BaiduLoginHelper();
        }
        return instance;
    }

    private BaiduLoginHelper() {
         PassportSdk.getUserDataStore().sdkLogin().initBaiduSapi();
    }

    /**
     * 先用cookie登录，成功后再进行百度sso登录
     */
    public void loginByCookie(String cookie, final Context context, final StateCallback callback) {
       // Reads the current UserInfo from the passport module; a non-empty cookie argument takes
       // precedence over the stored one.
       UserInfo userInfo =  (UserInfo) CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(101));
       if (TextUtils.isEmpty(cookie) && userInfo.getLoginResponse() != null){
           cookie = userInfo.getLoginResponse().cookie_qencry;
       }
        // Neither argument nor stored login supplied a cookie, so no network call is made.
        if (TextUtils.isEmpty(cookie)){
            callback.onFailure(100);
            return;
        }
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onNetworkError() { callback.onFailure(100);}
            @Override
            public void onFailed(String code, String errorMsg) { callback.onFailure(100);}

            @Override
            public void onSuccess() {
                // Continues into SSO without a bundle once the token login has succeeded.
                BaiduLoginHelper.this.loginBySso(context, null, callback);
            }
        };
        PassportSdk.loginByToken(cookie, networkCallback);
    }

    /**
     * 请求接口换取access_token，然后进行百度sso登录
     */
    public void loginBySso(final Context context, final Bundle bundle, final StateCallback callback) {
        UserInfo userInfo =  (UserInfo) CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(101));
        // SSO cannot start unless a stored login with a non-empty cookie exists.
        if (userInfo.getLoginResponse() == null || TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry)){
            callback.onFailure(100);
            return;
        }
        // Held weakly so a pending request does not keep the caller's Context alive.
        this.contextRef = new WeakReference(context);
        this.callback = callback;
        ThirdpartyRequests.requestJsonConfig(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                handleResponse(result);

            }

            private void handleResponse(JSONObject result) {
                String accessToken = result.optString("access_token");
                // The user id is read at reply time, not when the request was started.
                String uniqueId = ((UserInfo)CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(101))).getLoginResponse().getUserId();
                String phoneNumber = result.optString("phone");
                // optString yields the literal text "null" for a JSON null value; both fields are
                // turned into empty strings in that case.
                accessToken = "null".equals(accessToken) ? "" :accessToken;
                phoneNumber = "null".equals(phoneNumber) ? "" : phoneNumber;
                PassportSdk.getUserDataStore().sdkLogin().baiduSSO(accessToken, uniqueId, phoneNumber, bundle, BaiduLoginHelper.this.contextRef, BaiduLoginHelper.this.callback);
            }

            @Override
            public void onFailure(Object result) {
                BaiduLoginHelper.this.callback.onFailure(101);
            }
        });
    }


    /**
     * 请求接口换取access_token，然后通过定制登录的方式进行百度登录
     */
    public void loginByCustom(final Bundle bundle, final StateCallback callback ) {
        // The custom path checks login state through PassportSdk rather than a stored cookie, and
        // leaves contextRef untouched.
        if (!PassportSdk.isLoggedIn()){
            LogBuffer.log("bcustomLogin", "FailureState.QIYILOGIN");
            callback.onFailure(100);
            return;
        }
        this.callback = callback;
        LogBuffer.logFormat("bcustomLogin", "bundle:%s", String.valueOf(bundle));
        ThirdpartyRequests.requestJsonConfig(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                handleResponse(result);
            }

            private void handleResponse(JSONObject result) {
                // 只记录字段名，不记录token和手机号
                LogBuffer.logFormat("bcustomLogin","json:%s", String.valueOf(result.names()));
                String accessToken = result.optString("access_token");
                String phoneNumber = result.optString("phone");
                if (StringUtils.isEmpty(accessToken) ||  StringUtils.isEmpty(phoneNumber)){
                    // Reuses the request-failure path, so a missing token or phone is logged and
                    // reported as 101.
                    onFailure("null");
                    return;
                }
                PassportSdk.getUserDataStore().sdkLogin().baiduCustomLogin(accessToken, phoneNumber, bundle, BaiduLoginHelper.this.callback);
            }

            @Override
            public void onFailure(Object result) {
                LogBuffer.logFormat("bcustomLogin","onFailed,o:%s", String.valueOf(result));
                BaiduLoginHelper.this.callback.onFailure(101);
            }
        });
    }
    /**
     * Adapts a CommunicationCallback to StateCallback, logging the state before forwarding the
     * same integer.
     */
    public static StateCallback wrapCallback(final CommunicationCallback callback){
        return new  StateCallback(){
            @Override
            public void onFailure(int state) {
                LogBuffer.logFormat("bcustomLogin","onFailure,state:%s", state);
                callback.onFailure(state);;
            }
        };
    }
}
