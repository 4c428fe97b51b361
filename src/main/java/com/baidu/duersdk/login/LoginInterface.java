/*
 * Declares the login contract: a BDUSS token, a UID, a display name and login state, with login
 * and logout calls, and a listener that receives success or failure.
 */
package com.baidu.duersdk.login;

import com.baidu.duersdk.CommonInterface;

public interface LoginInterface extends CommonInterface {


    /**
     * CLASSDEFAULTNAME names NullLoginImpl, which never logs in and reports its state only from a
     * saved BDUSS.
     */
    static final String CLASSDEFAULTNAME = "com.baidu.duersdk.login.NullLoginImpl";
    static final String CLASSIMPLNAME = "com.baidu.duersdk.login.LoginImpl";

    enum LoginStatus {
        LOGIN_SUCESS, LOGIN_FAILURE
    }

    /**
     * 获取百度帐号登录成功后的BDUSS
     */
    String getBduss();

    /**
     * 是否登陆
     */
    boolean isLogin();

    void login(LoginLisenter lisenter);

    LoginLisenter getLoginListener();

    void logout();

    /**
     * 获取当前登陆帐号UID
     *
     * @return 帐号百度UID
     */
    String getBaiduUid();

    /**
     * 获取显示名
     */
    String getDisPlayName();

    interface LoginLisenter {
        void loginResult(LoginStatus status);
    }

}
