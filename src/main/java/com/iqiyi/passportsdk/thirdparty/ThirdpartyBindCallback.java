/*
 * Three notifications ThirdpartyWebView sends as an account binding starts, succeeds or fails.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface ThirdpartyBindCallback {
    void onBindStart();

    void onBindSuccess();

    void onBindFailure();
}
