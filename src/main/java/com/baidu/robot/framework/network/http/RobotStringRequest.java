/*
 * Sends the inherited postMap as the request parameters through getParams and passes the response
 * text to a string listener. Each call to getHeaders clears the inherited headers map, fills it
 * with HttpManager's string-request headers for the URL host, then merges in the tempHeaders
 * entries. addHeadersValue and addPostValue write into the inherited maps only when those maps
 * exist; setHeaders and setPostMap replace the maps.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NetworkResponse;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.Iterator;
import java.util.Map;

public class RobotStringRequest extends StringRequest {

    public RobotStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public RobotStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, OurHeader> tempHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    public Map<String, String> getPostMap() {
        return postMap;
    }

    public void setPostMap(Map<String, String> map) {
        postMap = map;
    }

    public void setHeaders(Map<String, String> map) {
        headers = map;
    }

    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            int timeOut) {
        // The constructors that take no method leave the HTTP method to the superclass default.
        super(url, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            Map<String, OurHeader> tempHeaders, int timeOut) {
        super(url, listener, errorListener);
        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Clearing means each call rebuilds the map, so a header added earlier with
        // addHeadersValue is dropped unless the host defaults or a tempHeaders entry supply it
        // again.
        if (headers != null) {
            headers.clear();
        }
        String host = "";
        if (!TextUtils.isEmpty(getUrl())) {
            Uri u = Uri.parse(getUrl());
            host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Uses the string-request variant of the host defaults, where the JSON and body
                // requests use hostAddHeaderJsonReq.
                HttpManager.getInstance().hostAddHeaderStringReq(headers, host);
            }
        }

        // Each key appears only once in tempHeaders, so within one call every key is merged
        // exactly once with whatever the host step put there.
        Iterator iter = tempHeaders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            OurHeader ourHeader = (OurHeader) entry.getValue();

            String val = headers.get(key);
            if (val == null) {
                val = "";
            }
            // An appending header joins the existing value with a space, or with ";" for Cookie.
            // For example, existing "a=1" plus "b=2" gives "a=1;b=2". A replacing header sets the
            // header to its own value.
            if (!ourHeader.isReplace) {
                // 要求将头部字段添加到原有字段上
                String split = " ";
                if ("Cookie".equals(key)) {
                    split = ";";
                }
                val += split + ourHeader.value;
            } else {
                val = ourHeader.value;
            }
            // trim drops the leading space left when there was no earlier value, so " gzip"
            // becomes "gzip"; a leading ";" for Cookie is not whitespace and stays.
            headers.put(key, val.trim());
        }

        return headers;
    }

    @Override
    public void addHeadersValue(String key, String val) {
        if (headers != null) {
            headers.put(key, val);
        }
    }

    /**
     * Ignored when postMap is null; an earlier value for the same key is replaced.
     */
    public void addPostValue(String key, String val) {
        if (postMap != null) {
            postMap.put(key, val);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // These are the inherited postMap entries as set through setPostMap or addPostValue; the
        // result is null if setPostMap(null) was called.
        return postMap;
    }

}
