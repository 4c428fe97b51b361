// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): no Baidu session on the device.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final AccountService accountService = new AccountService();
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public static class AccountService {
        /**
         * Without the Baidu service the authorization is refused.
         */
        public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
            callback.onStart();
            callback.onFailure(new OAuthResult());
            callback.onFinish();
        }
    }
}
