/*
 * WebView that exchanges JSON messages with the page through a bridge named "IqiyiJsBridge". The
 * page calls invoke with a string, which is posted to the UI thread; dispatchMessage then turns
 * its "type" into an action. Init replies with user and device data, sync may pass an auth cookie
 * to the passport module, and close and title requests are forwarded to PageListener. Replies all
 * go through callJsMethod, which calls window.iqiyi.invoke in the page with a JSON envelope of
 * type, result, msg and data.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringHelper;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

/**
 * 通过 JS 桥与网页交互的 WebView
 */
public class JSSDKWebView extends ProgressWebView {

    /**
     * These are final fields with constant initializers, so they can serve as case labels below;
     * the title action uses the bare value 3.
     */
    private final int actionInit = 0;
    private final int actionClose = 1;
    private final int actionSync = 2;
    private final String TAG = "JSSDKWebView";

    /**
     * Optional receiver for close and title requests; while it is null those messages are ignored.
     */
    public PageListener pageListener;

    public JSSDKWebView(Context context) {
        super(context);
        configureSettings();
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public JSSDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    /**
     * Private, so not an override of the base class's configureSettings; the base constructor has
     * already applied its settings before this adds the bridge.
     */
    @SuppressLint("AddJavascriptInterface")
    private void configureSettings() {
        addJavascriptInterface(new JsBridge(), "IqiyiJsBridge");
    }

    /**
     * Malformed JSON, or a missing or empty "type", is logged and dropped without any reply to the
     * page. The "request" object may be null and is passed on as is.
     */
    private void dispatchMessage(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            LogBuffer.logFormat(TAG, "json error : json = ", data);
            return;
        }
        String type = json.optString("type");
        if (StringHelper.isEmpty(type)) {
            LogBuffer.log(TAG, "type is empty");
            return;
        }
        LogBuffer.logFormat(TAG, "type = ", type);

        JSONObject request = json.optJSONObject("request");
        int action;
        // Unknown types map to -1 and fall to the default branch, doing nothing. For example
        // {"type":"JSBRIDGE_SET_TITLE","title":"Home"} becomes action 3 and calls
        // setTitle("Home"); the title is read from the top level, not from "request".
        switch (type) {
            case "JSBRIDGE_SET_TITLE":
                // 设置标题
                action = 3;
                break;
            case "JSBRIDGE_CLOSE_PAGE":
                action = actionClose;
                break;
            case "JSBRIDGE_INIT_PAGE":
                action = actionInit;
                break;
            case "JSBRIDGE_SYNC_USER":
                action = actionSync;
                break;
            default:
                action = -1;
                break;
        }
        switch (action) {
            // 初始化数据
            case actionInit:
                setupWebView();
                break;
            // 关闭页面
            case actionClose:
                if (pageListener != null) pageListener.onClosePage(request);
                break;
            // 同步用户信息
            case actionSync:
                syncUserAuth(request);
                break;
            case 3:
                if (pageListener != null) pageListener.setTitle(json.optString("title"));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    protected void setupWebView() {
        // User fields are added only when logged in with a non-null login response; the device and
        // app fields are added in every case. A JSONException is logged and the partly filled
        // object is still sent with result 1.
        JSONObject response = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            if (PassportSdk.isLoggedIn()) {
                UserInfo.LoginResponse loginResponse = PassportSdk.getCurrentUser().getLoginResponse();
                if (loginResponse != null) {
                    data.put("uid", loginResponse.getUserId());
                    data.put("user_name", loginResponse.uname);
                    data.put("email", loginResponse.email);
                    data.put("nickname", loginResponse.uname);
                    data.put("pru", loginResponse.getUserId());
                    data.put("type", loginResponse.accountType);
                    data.put("pnickname", loginResponse.uname);
                    data.put("env", false);
                    data.put("icon", loginResponse.icon);
                    data.put("gender", loginResponse.gender);
                    data.put("isvip", PassportUserUtils.isVip());
                    if (loginResponse.vip != null) {
                        data.put("viplevel", loginResponse.vip.level);
                    }
                    response.put("P00001", loginResponse.cookie_qencry);
                    response.put("P00002", data);
                    response.put("P00003", loginResponse.getUserId());
                }
            }
            response.put("type", StringUtils.isPpsApp(getContext()) ? "pps" : "iqiyi");
            response.put("deviceId", PassportSdk.getAccountConfig().getQyidv2());
            response.put("qyID", PassportSdk.getAccountConfig().getDeviceId());
            response.put("dfp", PassportSdk.getAccountConfig().getDfp());
            response.put("version", StringUtils.getVersionName(getContext()));
            response.put("deviceType", "GPhone");
        } catch (JSONException e) {
            LogBuffer.log(TAG, e.getMessage());
        }

        callJsMethod("JSBRIDGE_INIT_PAGE", 1, null, response);
    }

    /**
     * 同步用户信息
     */
    protected void syncUserAuth(JSONObject request) {
        LogBuffer.log(TAG, "updateUserAuthCookie");
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        // Proceeds only when the passport module answers the request bean with true; otherwise the
        // page gets no reply at all.
        if ((Boolean) sender.request(PassportExBean.obtain(100))) {

            String authCookie = null;
            if (request != null) {
                authCookie = request.optString("authcookie");
            }
            // A missing request, or an absent or empty "authcookie", yields a reply with result 0
            // and a message, and nothing is sent to the module.
            if (StringHelper.isEmpty(authCookie)) {
                callJsMethod("JSBRIDGE_SYNC_USER", 0, "authcookie is null", null);
                return;
            }
            PassportExBean exBean = PassportExBean.obtain(304);
            exBean.authcookie = authCookie;
            // Hands the cookie to the passport module, clears VIP state, then acknowledges the
            // page with result 1.
            sender.send(exBean);
            PassportUserUtils.cancelVip();

            callJsMethod("JSBRIDGE_SYNC_USER", 1, null, null);
        }
    }

    /**
     * 调用js方法
     */
    public void callJsMethod(String type, int result, String msg, JSONObject response) {
        // With org.json a null value removes the key, so a null msg or response is left out of the
        // reply rather than written as null.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("result", result);
            data.put("msg", msg);
            data.put("data", response);
            json.put("type", type);
            json.put("response", data);
        } catch (JSONException e) {
            LogBuffer.log(TAG, "callJsMethod error : " + e.getMessage());
            return;
        }
        // 转义后放入单引号字符串，避免内容跳出 JS 字面量
        String escaped = json.toString().replace("\\", "\\\\").replace("'", "\\'");
        String js = "javascript:window.iqiyi.invoke('" + escaped + "')";
        LogBuffer.logFormat(TAG, "callJsMethod : type = ", type);
        // Loading a javascript: URL runs the call inside the current page.
        loadUrl(js);
    }

    private class JsBridge {

        @JavascriptInterface
        public void invoke(final String data) {
            // Bridge calls arrive on a WebView background thread, so dispatch is posted to the UI
            // thread, where WebView methods and listeners may be used.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(data);
                }
            });
        }
    }

    /**
     * Implemented by the host screen; setTitle receives "" when the message has no "title".
     */
    public interface PageListener {
        void setTitle(String title);

        void onClosePage(JSONObject request);
    }
}
