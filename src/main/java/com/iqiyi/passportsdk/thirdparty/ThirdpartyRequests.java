/*
 * Static helpers that start passport network requests for third-party accounts. Each builds a task
 * object and takes its URL, then wraps it in an HttpRequest that uses the task as parser and
 * forces a refresh. The request is queued on the account cache and the URL is returned at once, so
 * the response arrives later through the callback. The two login-style requests send themselves
 * again when the response code is P01119, and otherwise pass code and message to
 * ThirdPartyLogin.dispatchLoginResult.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.sso.PaAuthCookieTask;
import com.iqiyi.passportsdk.thirdparty.sso.UnbindTask;
import com.iqiyi.passportsdk.thirdparty.sso.WeixinCallbackTask;
import com.iqiyi.passportsdk.thirdparty.sso.XmSsoTask;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdpartyRequests {

    public static String requestUserInfo(final String openId, final String accessToken, final ThirdPartyCallback callback) {
        XmSsoTask xmSsoTask = new XmSsoTask();
        String url = xmSsoTask.buildUrl(openId, accessToken);

        HttpRequest request = HttpRequest.newRequest(UserInfo.LoginResponse.class)
                .setUrl(url)
                .setParser(xmSsoTask)
                .enableForceRefresh()
                .setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(UserInfo.LoginResponse loginResponse) {
                        // P01119 triggers the same call again with the same openId and
                        // accessToken, which builds and queues a fresh request.
                        if ("P01119".equals(loginResponse.code)) {
                            ThirdpartyRequests.requestUserInfo(openId, accessToken, callback);
                        } else {
                            ThirdPartyLogin.dispatchLoginResult(loginResponse.code, loginResponse.msg, callback);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        // Transport or parse failure goes straight to callback.onFailure without
                        // going through dispatchLoginResult.
                        callback.onFailure();
                    }
                });
        PassportSdk.getAccountCache().request(request);
        return url;
    }

    /**
     * Unlike the login helpers, this hands the parsed String to the caller's callback directly,
     * with no code check here; source is passed to the task.
     */
    public static String requestTokenByType(int source, ResponseCallback<String> callback) {
        UnbindTask logoutTask = new UnbindTask(source);
        String url = logoutTask.buildUrl();

        HttpRequest request = HttpRequest.newRequest(String.class)
                .setUrl(url)
                .setParser(logoutTask)
                .enableForceRefresh()
                .setCallback(callback);
        PassportSdk.getAccountCache().request(request);
        return url;
    }

    public static String requestAuthToken(final String code, final ThirdPartyCallback callback) {
        WeixinCallbackTask weixinCallbackTask = new WeixinCallbackTask();
        String url = weixinCallbackTask.buildUrl();

        // The code travels in the parameters from buildParams rather than in the URL, and both the
        // read and connect timeouts are set explicitly.
        HttpRequest request = HttpRequest.newRequest(UserInfo.LoginResponse.class)
                .setUrl(url)
                .setTimeout(1)
                .setParams(weixinCallbackTask.buildParams(code))
                .setParser(weixinCallbackTask)
                .setConnectTimeout(1)
                .enableForceRefresh()
                .setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(UserInfo.LoginResponse loginResponse) {
                        if ("P01119".equals(loginResponse.code)) {
                            // Same retry rule as requestUserInfo: P01119 repeats the call with the
                            // same code.
                            ThirdpartyRequests.requestAuthToken(code, callback);
                        } else {
                            ThirdPartyLogin.dispatchLoginResult(loginResponse.code, loginResponse.msg, callback);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        callback.onFailure();
                    }
                });
        PassportSdk.getAccountCache().request(request);
        return url;
    }

    /**
     * Passes the parsed JSONObject to callback unchanged.
     */
    public static String requestJsonConfig(ResponseCallback<JSONObject> callback) {
        PaAuthCookieTask paAuthCookieTask = new PaAuthCookieTask();
        String url = paAuthCookieTask.buildUrl();

        HttpRequest request = HttpRequest.newRequest(JSONObject.class)
                .setUrl(url)
                .setParser(paAuthCookieTask)
                .setConnectTimeout(1)
                .enableForceRefresh()
                .setCallback(callback);
        PassportSdk.getAccountCache().request(request);
        return url;
    }

    /**
     * Asks the account service for the profile tied to the current auth cookie and appId; nothing
     * is returned, and the result comes only through callback.
     */
    public static void requestSocialProfile(String appId, final ResponseCallback<HashMap<String, String>> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getAccountService()
                .getWeixinInfo(PassportUserUtils.getAuthCookie(), "1", PassportSdk.getAccountConfig().getUnionApp(), appId);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleProfile(jsonObject);
            }

            public void handleProfile(JSONObject jsonObject) {
                // Success needs both code A00000 and a "data" object; a missing icon or nickname
                // becomes "" through optString. Anything else, including a null body, is reported
                // as onFailure(null).
                if (null != jsonObject && "A00000".equals(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null != data) {
                        String icon = data.optString("icon");
                        String name = data.optString("nickname");

                        HashMap<String, String> profile = new HashMap<>();
                        profile.put("icon", icon);
                        profile.put("nickname", name);
                        callback.onSuccess(profile);
                        return;
                    }
                }
                onFailure(null);
            }

            @Override
            public void onFailure(Object data) {
                callback.onFailure(null);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }
}
