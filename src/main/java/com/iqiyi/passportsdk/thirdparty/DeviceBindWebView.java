/*
 * Hosts the device-verification and phone-binding pages and reports their outcomes back to native
 * code. The constructor registers two JavaScript bridges, "newDevice" and "bindPhone", after the
 * base class has finished its own setup. setupWebView and configureSettings each just load one of
 * the two pages. Each bridge hops to the UI thread with post and updates login state on success.
 * It then tells the single BindResultListener, which may be unset.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.response.parser.RequestMode;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

public class DeviceBindWebView extends ProgressWebView {

    /**
     * Receives both bridges' outcomes; every use checks it for null, so leaving it unset just
     * drops results.
     */
    private BindResultListener resultListener;

    public void setBindResultListener(BindResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setupWebView() {
        loadUrl(PassportUserUtils.getVerifyMailUrl());
    }

    public DeviceBindWebView(Context context) {
        super(context);
        addProgressBar();
    }

    /**
     * Despite its name this only registers the bridges. Being private, it does not override the
     * base class's private addProgressBar, which the base constructor has already run.
     */
    @SuppressLint("AddJavascriptInterface")
    private void addProgressBar() {
        addJavascriptInterface(new DeviceBindBridge(), "newDevice");
        addJavascriptInterface(new PhoneBindBridge(), "bindPhone");
    }

    public void configureSettings() {
        loadUrl(PassportUserUtils.getBindPhoneUrl());
    }

    public interface BindResultListener {
        void onBindResult(boolean success);
    }

    class DeviceBindBridge {

        @JavascriptInterface
        public void bindResult(final boolean success, final String data) {
            // JavaScript interface methods run off the UI thread, so the work is posted to the
            // view's handler before it touches login state or the listener.
            post(new Runnable() {
                @Override
                public void run() {
                    // A reported failure skips parsing and falls through to notify false. On
                    // success the data must parse into a login response; a parse exception or a
                    // null result reports false and returns before the final notify.
                    if (success) {
                        try {
                            JSONObject object = new JSONObject(data);
                            UserInfo.LoginResponse response = new RequestMode(1).parseLoginResponse(object);
                            if (response == null) {
                                if (resultListener != null) {
                                    resultListener.onBindResult(false);
                                }
                                return;
                            }
                            // Keeps the nickname and user name already held by LoginManager while
                            // storing the new login response.
                            LoginManager2.getInstance().saveLoginInfo(response, LoginManager.getInstance().getNickname(),
                                    LoginManager.getInstance().getUserName(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onBindResult(false);
                            }
                            return;
                        }
                    }
                    if (resultListener != null) {
                        resultListener.onBindResult(success);
                    }
                }
            });
        }
    }

    class PhoneBindBridge {

        @JavascriptInterface
        public void bindResult(final boolean success, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // Marks the current login response with bind type "3" and refreshes the
                        // session from the stored auth cookie, with no callback, before the
                        // listener is told the outcome.
                        PassportSdk.getCurrentUser().getLoginResponse().bind_type = "3";
                        PassportSdk.loginByToken(PassportUserUtils.getAuthCookie(), null);
                    }
                    if (resultListener != null) {
                        resultListener.onBindResult(success);
                    }
                }
            });
        }
    }
}
