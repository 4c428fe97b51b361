/*
 * Sends a raw byte body, set with setBody, and lets a "Content-Type" entry in the headers map
 * override the body content type. getHeaders clears the inherited headers map, adds HttpManager's
 * JSON-request headers for the URL host, and then merges tempHeaders by appending or replacing
 * each entry. getBodyContentType reads from that same map, so its result depends on what the map
 * holds when it is called.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.Iterator;
import java.util.Map;

public class RobotWebHttpRequest extends StringRequest {
    /**
     * Sent unchanged by getBody; it stays null until setBody is called.
     */
    private byte[] body;

    @Override
    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public RobotWebHttpRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, OurHeader> tempHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    @Override
    public String getBodyContentType() {
        // Starts from the superclass type and switches to any non-empty Content-Type found in
        // headers, such as a replacing tempHeaders entry "Content-Type" → "text/plain" merged in
        // by getHeaders.
        String contentType = super.getBodyContentType();

        if (headers != null) {
            String key = "Content-Type";
            String customerType = headers.get(key);
            if (!TextUtils.isEmpty(customerType)) {
                contentType = customerType;
            }
        }

        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Clearing first makes every call rebuild the map from the host defaults and tempHeaders
        // alone.
        if (headers != null) {
            headers.clear();
        }
        String host = "";
        if (!TextUtils.isEmpty(getUrl())) {
            Uri u = Uri.parse(getUrl());
            host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
            }
        }

        // Example: existing Cookie "a=1" plus an appending "b=2" gives "a=1;b=2"; other keys are
        // joined with a space, and the value is trimmed before it is stored.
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
}
