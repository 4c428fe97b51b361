/*
 * Keeps one process-wide manager that owns a lazily built Volley request queue and fills headers
 * for host requests. Requesters queue work through getRequestQueue and cancel it by tag through
 * onCancel. All three hostAddHeader methods go through addHeader, which chooses the Cookie header
 * by URL and adds user agent, appid and appkey.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.robot.thirdparty.volleyBd.RequestQueue;
import com.baidu.robot.thirdparty.volleyBd.VolleyError;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import java.util.Map;

public class HttpManager {
    private static final String USER_AGENT = "User-Agent";
    private static final String COOKIES = "Cookie";
    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * app秘钥key
     */
    private static final String APP_KEY = "appkey";
    /**
     * appid
     */
    private static final String APP_ID = "appid";

    private static HttpManager mInstance = null;
    private RequestQueue requestQueue;

    public static HttpManager getInstance() {
        if (mInstance == null) {
            // Double-checked creation locks on DuerSDKImpl.class, so it shares that monitor with
            // any other code synchronizing there.
            synchronized (DuerSDKImpl.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }

        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built once from the context DuerSDKImpl holds at the first call; later calls return
            // the same queue.
            requestQueue = Volley.newRequestQueue(DuerSDKImpl.getInstance().getmContext());
        }
        return requestQueue;
    }


    /**
     * The requester's error listener calls this after its own listener has been told; the body is
     * empty.
     */
    public void onErrorResponse(BaseResponse response, VolleyError e){

    }
    public void onCancel(String tag){
        // Cancels only requests tagged with the given requester class name; does nothing if
        // getRequestQueue was never called.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }


    /**
     * 给宿主的stringReq增加头信息
     * @param headers
     * @param url
     */
    public void hostAddHeaderStringReq(Map<String, String> headers, String url) {

        addHeader(headers, url);
        // Put after addHeader, so it replaces any Content-Type already in the map; form requests
        // get none.
        headers.put(CONTENT_TYPE, "application/json");
    }

    /**
     * 给宿主的JSONReq增加头信息
     * @param headers
     * @param url
     */
    public void hostAddHeaderJsonReq(Map<String, String> headers, String url) {
        addHeader(headers, url);
        headers.put(CONTENT_TYPE, "application/json");
    }

    /**
     * 给宿主的FormReq增加头信息
     * @param headers
     * @param url
     */
    public void hostAddHeaderFormReq(Map<String, String> headers, String url) {
        addHeader(headers, url);
    }
    /**
     * 给发送的数据增加头信息
     *
     * @param headers
     * @param url
     */
    private void addHeader(Map<String, String> headers, String url) {
        // Any exception is printed and ends the method, so headers put before it stay and later
        // ones are skipped.
        try {
            if (!TextUtils.isEmpty(url)) {
                // The whole URL must end with .baidu.com, so a URL with a path after the host does
                // not match and uses the CookieManager branch.
                if (url.endsWith(".baidu.com")) {
                    if (!TextUtils.isEmpty(DuerSDKImpl.getLogin().getBduss())) {
                        // Sends only the BDUSS cookie, formatted as BDUSS=value; and adds nothing
                        // when that value is empty.
                        headers.put(COOKIES, "BDUSS" + "=" + DuerSDKImpl.getLogin().getBduss() + ";");
                    }
                } else {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(url);
                    if (!TextUtils.isEmpty(cookies)) {
                        headers.put(COOKIES, cookies);
                    }
                }
            }

            String extendUserAgent = DuerSDKImpl.getSdkConfig().getExtendUserAgent();
            // The extended part comes first, and Java turns a null part into the text null, so the
            // header is skipped only when both parts are empty strings.
            String userAgent = extendUserAgent + DuerSDKImpl.getSdkConfig().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put(USER_AGENT, userAgent);
            }
            // appid and appkey are added even when the URL is empty.
            headers.put(APP_ID, SdkVerifyManager.getInstance().getAppId());
            headers.put(APP_KEY, SdkVerifyManager.getInstance().getAppKey());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
