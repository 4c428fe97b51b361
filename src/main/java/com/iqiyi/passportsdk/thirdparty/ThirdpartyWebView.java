/*
 * Drives third-party login and account binding through web pages, then finishes each flow with a
 * native request. loginThirdparty posts a form to a login endpoint and bindThirdparty loads a
 * signed bind URL. When the page later navigates to one of the known callback addresses, the
 * custom WebViewClient intercepts it and replays that URL with the page's cookies through the
 * account cache. The parsed result goes to the login or bind callback. loginType and bindType are
 * kept in fields because the response handlers need them later, and each callback must be set
 * before its flow reaches a callback URL.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.JsonParser;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.RequestParams;
import com.iqiyi.passportsdk.thirdparty.sns.LoginResponseParser;
import com.iqiyi.passportsdk.thirdparty.sns.SnsBindParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 三方登录与绑定的 WebView
 */
public class ThirdpartyWebView extends ProgressWebView {

    /**
     * Last type passed to loginThirdparty; reused to restart the login when the callback response
     * says P01119.
     */
    private int loginType;
    /**
     * Last type passed to bindThirdparty; needed by SnsBindParser to read the bind response.
     */
    private int bindType;

    private ThirdPartyCallback loginCallback;
    private ThirdpartyBindCallback bindCallback;

    public ThirdpartyWebView(Context context) {
        super(context);
        setupWebView();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    private void setupWebView() {
        // Replaces the WebViewClient set by the base constructor, so openUrl is not used by this
        // view. Navigations not matched below are loaded directly, and true is returned for every
        // URL.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Login callbacks are recognized by fixed address fragments near the start of the
                // URL; urlContains sets the position limit.
                if (urlContains(url, "passport.mainsite.example/apis/thirdparty/callback.action") ||
                        urlContains(url, "passport.subsite.example/apis/thirdparty/pps_oauth_callback.action") ||
                        urlContains(url, "passport.mainsite.example/apis/thirdparty/facebook_callback.action") ||
                        urlContains(url, "passport.mainsite.example/oauth/callback.php") ||
                        urlContains(url, "i.subsite.example/oauth/iqiyi_oauth_callback.php") ||
                        urlContains(url, "passport.mainsite.example/oauth/closepage.php")) {
                    // 开始登录
                    getThirdpartyLoginCallback().onStart();
                    // 发送请求
                    HashMap<String, String> headers = new HashMap<>();
                    // Copies the WebView's own cookies for the callback URL into the request, so
                    // the server sees the same session as the page.
                    headers.put("Cookie", StringUtils.toStringOrDefault((Object) CookieManager.getInstance().getCookie(url), ""));
                    // The callback URL is fetched again natively with the app version appended;
                    // ResponseConverter turns the parsed JSON back into text for
                    // LoginResponseParser.
                    HttpRequest request = HttpRequest.newRequest(String.class)
                            .setUrl(RequestParams.appendAppVersion(url))
                            .setHeaders(headers)
                            .setParser(new ResponseConverter())
                            .setConnectTimeout(1)
                            .enableForceRefresh()
                            .setCallback(new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    handleLoginResponse(response);
                                }

                                public void handleLoginResponse(String response) {
                                    UserInfo.LoginResponse loginResponse = new LoginResponseParser().parseLoginResponse(response);
                                    // P01119 restarts the whole web login with the stored
                                    // loginType instead of retrying this request.
                                    if ("P01119".equals(loginResponse.code)) {
                                        loginThirdparty(loginType);
                                    } else {
                                        ThirdPartyLogin.dispatchLoginResult(loginResponse.code, loginResponse.msg, getThirdpartyLoginCallback());
                                    }
                                }

                                @Override
                                public void onFailure(Object data) {
                                    // Network or parse failures end the flow with onFailure;
                                    // onStart was already called above.
                                    getThirdpartyLoginCallback().onFailure();
                                }
                            });
                    PassportSdk.getAccountCache().request(request);
                } else if (urlContains(url, "passport.mainsite.example/sns/oauthcallback.php")) {
                    // 开始绑定
                    getThirdpartyBindCallback().onBindStart();
                    // 发送请求
                    Hashtable<String, String> headers = new Hashtable<>();
                    headers.put("Cookie", StringUtils.toStringOrDefault((Object) CookieManager.getInstance().getCookie(url), ""));
                    HttpRequest request = HttpRequest.newRequest(String.class)
                            .setUrl(url)
                            .setHeaders(headers)
                            .setParser(new ResponseConverter())
                            .setConnectTimeout(1)
                            .enableForceRefresh()
                            .setCallback(new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    handleBindResponse(response);
                                }

                                public void handleBindResponse(String response) {
                                    String code = new SnsBindParser().parseBindInfo(bindType, response);
                                    // Only A00000 counts as bound; every other code ends in
                                    // onBindFailure.
                                    if ("A00000".equals(code)) {
                                        getThirdpartyBindCallback().onBindSuccess();
                                    } else {
                                        getThirdpartyBindCallback().onBindFailure();
                                    }
                                }

                                @Override
                                public void onFailure(Object data) {
                                    getThirdpartyBindCallback().onBindFailure();
                                }
                            });
                    PassportSdk.getAccountCache().request(request);
                } else {
                    try {
                        view.loadUrl(url);
                    } catch (Exception e) {
                        LogBuffer.log("ThirdpartyWebView--->", e.getMessage());
                    }
                }
                return true;
            }
        });
    }

    private boolean urlContains(String url, String content) {
        int pos = url.indexOf(content);
        return pos >= 0 && pos < 10;
    }

    /**
     * 三方登录
     */
    public void loginThirdparty(int type) {
        this.loginType = type;
        // Clears LoginManager state before each attempt, including each restart after P01119.
        LoginManager.getInstance().reset();

        // Type 28 uses its own endpoint and leaves isapp and type out of the body; every other
        // type goes to the mobile endpoint with both.
        if (type == 28) {
            // Only envinfo is URL-encoded here; appendCommonParams adds the shared fields before
            // the body is posted as UTF-8 bytes.
            String body = "app_version=" + StringUtils.getVersionName(PassportSdk.getContext()) +
                    "&envinfo=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getEnvinfo()) +
                    "&verifyPhone=1&is_reg_confirm=1";
            try {
                postUrl("https://passport.mainsite.example/apis/thirdparty/facebook_login.action",
                        RequestParams.appendCommonParams(body).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogBuffer.log("ThirdpartyWebView--->", e.getMessage());
            }
        } else {
            String body = "isapp=1" +
                    "&type=" + type +
                    "&app_version=" + StringUtils.getVersionName(PassportSdk.getContext()) +
                    "&envinfo=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getEnvinfo()) +
                    "&verifyPhone=1&is_reg_confirm=1";
            try {
                postUrl("https://passport.mainsite.example/apis/thirdparty/mobile_login.action",
                        RequestParams.appendCommonParams(body).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogBuffer.log("ThirdpartyWebView--->", e.getMessage());
            }
        }
    }

    /**
     * 三方绑定
     */
    public void bindThirdparty(int type) {
        this.bindType = type;
        // The URL is signed after all parameters, including the current auth cookie, are appended;
        // the later oauthcallback navigation is handled by the bind branch above.
        loadUrl(RequestParams.signUrl("https://passport.mainsite.example/apis/thirdparty/oauth_bind.action" +
                "?isapp=1" +
                "&source=" + type +
                "&authcookie=" + PassportUserUtils.getAuthCookie()));
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //// ThirdpartyCallbacks
    /////////////////////////////////////////////////////////////////////////////////////

    public ThirdPartyCallback getThirdpartyLoginCallback() {
        // Throws rather than returning null, so reaching a login callback URL before
        // setThirdpartyLoginCallback fails inside shouldOverrideUrlLoading.
        if (loginCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyLoginCallback");
        }
        return loginCallback;
    }

    public void setThirdpartyBindCallback(ThirdpartyBindCallback thirdpartyBindCallback) {
        this.bindCallback = thirdpartyBindCallback;
    }

    public ThirdpartyBindCallback getThirdpartyBindCallback() {
        // Same rule for binding: set the bind callback before calling bindThirdparty.
        if (bindCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyBindCallback");
        }
        return bindCallback;
    }

    public void setThirdpartyLoginCallback(ThirdPartyCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //// ResponseConverter
    /////////////////////////////////////////////////////////////////////////////////

    private class ResponseConverter implements JsonParser<String> {

        /**
         * Hands the response back as text so the handlers above can run their own parsers on it.
         */
        @Override
        public String parse(JSONObject json) {
            return toJsonString(json);
        }

        public String toJsonString(JSONObject response) {
            return response.toString();
        }
    }
}
