/*
 * Groups the account-list contracts: PresenterContract lists the requests a presenter serves,
 * ResultReceiver is what AccountPresenter passes to LoginManager2, and ResultListener is the
 * caller's listener it forwards to, with the same two methods.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.common.NetworkCallback;

public interface AccountCallbacks {

    interface ResultReceiver {
        void onAccountInfo(AccountInfo info);
        void onError(String code, String url, String msg);
    }

    interface PresenterContract {
        void fetchAccounts();
        void cancel();
        void fetchAccountsByPhone(String phone);
        void sendCode(String phone, NetworkCallback callback);
    }

    interface ResultListener {
        void onAccountInfo(AccountInfo info);
        void onError(String code, String url, String msg);
    }
}
