package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.login.LoginManager2;

/**
 * One-tap sign-in between apps: the token this app gives a partner, and signing in with the token
 * a partner gave.
 */
public class InterflowApi {

    /**
     * Exactly one callback runs: the current auth cookie as the token when signed in, otherwise
     * onFail.
     */
    public static void fetchInterflowToken(TokenCallback callback) {
        if (PassportSdk.isLoggedIn()) {
            callback.onGetInterflowToken(PassportUserUtils.getAuthCookie());
        } else {
            callback.onFail();
        }
    }

    /**
     * Signs in by passing the partner's token to loginByCookie as the cookie.
     */
    public static void login(String interflowToken, NetworkCallback callback) {
        LoginManager2.getInstance().loginByCookie(false, "", "", interflowToken, callback);
    }
}
