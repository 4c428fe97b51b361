// Stand-in for the partner account SDK's manager (not served): nobody is signed in to the partner account.
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
