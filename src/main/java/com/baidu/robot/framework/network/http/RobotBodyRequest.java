/*
 * Sends a raw byte array, set with setBody, as the request body and declares it as JSON; the
 * response text goes to a string listener. Each call to getHeaders rebuilds the inherited headers
 * map. It first empties the map, then adds HttpManager's per-host JSON headers for the URL's host,
 * and then merges each tempHeaders entry by appending to or replacing the current value. getParams
 * returns the inherited postMap, and addPostValue writes into that map only when it exists. If
 * setBody is never called, getBody returns null.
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

public class RobotBodyRequest extends StringRequest {
    /**
     * Raw payload that getBody returns unchanged; it stays null until setBody is called.
     */
    private byte[] body;

    @Override
    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, int timeOut) {
        super(method, url, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, OurHeader> tempHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        this.timeOut = timeOut;
        // tempHeaders is kept by reference, so changes the caller makes to that map later are seen
        // by the next getHeaders call.
        this.tempHeaders = tempHeaders;
    }

    public Map<String, String> getPostMap() { // post 请求参数容器
        return postMap;
    }

    public void setPostMap(Map<String, String> map) {
        postMap = map;
    }

    public void setHeaders(Map<String, String> map) {
        headers = map;
    }

    public RobotBodyRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, int timeOut) {
        super(url, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotBodyRequest(String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // The JSON type is declared whatever bytes setBody received.
        return  "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Clearing first makes each call start from an empty map, so repeated calls do not append
        // the same tempHeaders values twice; it also discards anything put in earlier with
        // addHeadersValue.
        if (headers != null) {
            headers.clear();
        }
        String host = "";
        if (!TextUtils.isEmpty(getUrl())) {
            // Only the host part of the URL selects the default headers; a URL with no host, such
            // as a relative path, skips this step.
            Uri u = Uri.parse(getUrl());
            host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
            }
        }

        // Example with no prior value: an appending Cookie "b=2" gives ";b=2", because trim
        // removes only whitespace; an appending "Accept" "gzip" gives " gzip", which is trimmed to
        // "gzip".
        Iterator iter = tempHeaders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            OurHeader ourHeader = (OurHeader) entry.getValue();

            String val = headers.get(key);
            if (val == null) {
                val = "";
            }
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
     * Does nothing when postMap is null; a key that is already present gets its value overwritten.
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
        return postMap;
    }
}
