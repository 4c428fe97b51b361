/*
 * Sends a third-party login token to the server through the account cache. While the server
 * answers P01119, it sends the same request again. It then turns the final result code into one
 * ThirdPartyCallback call. A success code does not end the flow: syncUserInfo first logs in again
 * with the cookie held by LoginManager, copies its non-empty fields onto the current user, and
 * only then calls onSyncSuccess. The retry counter is a single static shared by every login in the
 * process.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.sso.SaveAuthTokenTask;

public class ThirdPartyLogin{
    private static final int MAX_RETRIES = 3;
    /**
     * Counts consecutive P01119 retries across all callers; it is reset to 0 once any response is
     * dispatched.
     */
    private static int retryCount;

    public  static void loginWithThirdParty(final int loginType, final String uid,
                                           final String accessToken, final String expiredIn, final String expires_time, final String openId,
                                           final ThirdPartyCallback callback) {
        // The retry path re-enters this method, so onStart fires again for every retry, not just
        // once per login.
        callback.onStart();

        final SaveAuthTokenTask watcher = new SaveAuthTokenTask();
        // One SaveAuthTokenTask supplies the URL, the parameters and the response parser, so all
        // three belong to the same request.
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.newRequest(UserInfo.LoginResponse.class).setUrl(watcher.buildUrl()).setTimeout(1)
                .setParams(watcher.buildParams(loginType, uid, accessToken, expiredIn, expires_time, openId))
                .setParser(watcher).setConnectTimeout(1).enableForceRefresh().setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse resp) {
                        // On P01119 the same login is retried with identical arguments, at most
                        // MAX_RETRIES times in a row.
                        if ("P01119".equals(resp.code) && retryCount < MAX_RETRIES) {
                            // Trace: three P01119 answers raise the count to 1, 2, then 3. A
                            // fourth P01119 fails the check at 3 < 3, resets the count and falls
                            // to the default branch as onFailure, so at most four requests go out.
                            retryCount++;
                            loginWithThirdParty(loginType, uid, accessToken, expiredIn, expires_time, openId,
                                    callback);
                            return;
                        }
                        retryCount = 0;
                        dispatchLoginResult(resp.code, resp.msg, callback);
                    }

                    @Override
                    public void onFailure(final Object o) {
                        callback.onFailure();
                    }
                });
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Maps a server result code to exactly one callback method. Any code not listed, including
     * P01119 after its retries run out, ends in onFailure.
     */
    public static void dispatchLoginResult(String code, String msg, ThirdPartyCallback callback) {
        switch (code) {
            case "A00000":
                // Success is not reported here; it is reported only after the token sync below
                // completes.
                syncUserInfo(callback);
                break;
            case "P00807":
                callback.onPasswordRequired();
                break;
            case "P00801":
                callback.onAccountLocked();
                break;
            case "P00803":
                callback.onTokenExpired();
                break;
            case "P00908":
                // For this code the server message is handed over as the redirect URL.
                callback.onRedirect(msg);
                break;
            case "P00182":
            case "P00180":
                callback.onVerifyRequired(code, msg);
                break;
            case "P01118":
                callback.onWarning(code, msg);
                break;
            default:
                callback.onFailure();
                break;
        }
    }

    /**
     * Logs in again by token using cookie_qencry from LoginManager's login response, so that
     * response must already be filled in when A00000 arrives.
     */
    private  static void  syncUserInfo(final ThirdPartyCallback callback) {
        PassportSdk.loginByToken(LoginManager.getInstance().getLoginResponse().cookie_qencry, new NetworkCallback() {
            @Override
            public void onNetworkError() {
                callback.onFailure();
            }

            @Override
            public void onSuccess() {
                //用登录管理器中非空的字段补全当前用户的登录信息
                UserInfo.LoginResponse loginResponse = PassportSdk.getCurrentUser().getLoginResponse();
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().choose_content)) {
                    loginResponse.choose_content = LoginManager.getInstance().getLoginResponse().choose_content;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().privilege_content)) {
                    loginResponse.privilege_content = LoginManager.getInstance().getLoginResponse().privilege_content;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().accept_notice)) {
                    loginResponse.accept_notice = LoginManager.getInstance().getLoginResponse().accept_notice;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().bind_type)) {
                    loginResponse.bind_type = LoginManager.getInstance().getLoginResponse().bind_type;
                }
                // Called only after the field merge, so listeners see the completed login
                // response.
                callback.onSyncSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailure();
            }
        });
    }
}
