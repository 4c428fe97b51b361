/*
 * Callbacks for login, logout and changes to the logged-in user's info.
 */
package com.iqiyi.passportsdk.api;

/**
 * 当登录态发生变化时通知监听者
 *
 */

public interface LoginStateListener {

    void onLoginUserInfoChanged();

    void onLogin();

    void onLogout();
}
