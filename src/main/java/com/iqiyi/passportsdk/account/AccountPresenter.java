/*
 * Presenter for account-list screens: it routes each request to the LoginManager2 or PassportSdk
 * singletons, and account results come back through a WeakResultForwarder that relays them to the
 * caller's ResultListener only while that listener is still reachable.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.login.LoginManager2;

import java.lang.ref.WeakReference;

public class AccountPresenter implements AccountCallbacks.PresenterContract {
    /**
     * Null when the no-argument constructor is used; fetchAccounts and fetchAccountsByPhone then
     * pass null on.
     */
    private WeakResultForwarder forwarder;

    public AccountPresenter(AccountCallbacks.ResultListener listener) {
        forwarder = new WeakResultForwarder(listener);
    }

    public AccountPresenter() {}

    @Override
    public void fetchAccounts() {
        LoginManager2.getInstance().fetchVipInfo(forwarder);
    }

    @Override
    public void cancel() {
        LoginManager2.getInstance().pingAccount();
    }

    @Override
    public void fetchAccountsByPhone(String phone) {
        LoginManager2.getInstance().fetchAuthCookieByToken(phone, forwarder);
    }

    public void login(String loginType, String token, String smscode, String phone, ResponseCallback callback) {
        LoginManager2.getInstance().requestAuthCookie(loginType, token, smscode, phone, callback);
    }

    @Override
    public void sendCode(String phone, NetworkCallback callback) {
        // logout is always called before loginByToken, and only loginByToken receives the
        // callback.
        PassportSdk.logout();
        PassportSdk.loginByToken(phone, callback);
    }

    /**
     * Holding the listener through a WeakReference keeps the presenter from keeping it alive; once
     * it is collected, results are dropped without notice.
     */
    public static class WeakResultForwarder implements AccountCallbacks.ResultReceiver {
        WeakReference<AccountCallbacks.ResultListener> target;
        /**
         * Private, so only AccountPresenter creates forwarders.
         */
        private WeakResultForwarder(AccountCallbacks.ResultListener target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onAccountInfo(AccountInfo info) {
            if (target.get() != null) {
                target.get().onAccountInfo(info);
            }
        }

        @Override
        public void onError(String code, String url, String msg) {
            if (target.get() != null) {
                target.get().onError(code, url, msg);
            }
        }
    }
}
