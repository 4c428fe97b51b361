/*
 * A JSON-object request whose body can be replaced by a form string. When mFormBody is non-empty,
 * its UTF-8 bytes are sent; otherwise the superclass's JSON body is used. POST declares the
 * URL-encoded form type, and other methods keep the superclass type. getHeaders adds HttpManager's
 * form-request headers for the URL host to the inherited headers map, then merges tempHeaders into
 * it by appending or replacing each entry. The superclass parses the response into the JSONObject
 * passed to the listener.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RobotFormRequest extends JsonObjectRequest {

    /**
     * Form-encoded body text; when it is null or empty, getBody falls back to the JSON body.
     */
    private String mFormBody;

    public String getmFormBody() {
        return mFormBody;
    }

    public void setmFormBody(String mFormBody) {
        this.mFormBody = mFormBody;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int timeOut) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int timeOut, String formInfo) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
        this.mFormBody = formInfo;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int timeOut, String formInfo,
            Map<String, OurHeader> tempHeaders) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
        this.mFormBody = formInfo;
        this.tempHeaders = tempHeaders;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String formInfo) {
        super(method, url, jsonRequest, listener, errorListener);
        this.mFormBody = formInfo;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // Only POST gets the form type, so a PUT that carries mFormBody is still labelled with the
        // superclass content type.
        return (getMethod() == Method.POST) ? "application/x-www-form-urlencoded" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        try {
            // TextUtils.isEmpty treats null and "" alike, so in both cases the JSON body is sent
            // instead.
            return TextUtils.isEmpty(mFormBody) ? super.getBody() : mFormBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return super.getBody();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // This method does not clear headers itself, so the merge below starts from whatever the
        // map already holds.
        String host = "";
        if (!TextUtils.isEmpty(getUrl())) {
            Uri u = Uri.parse(getUrl());
            host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Uses the form variant of the per-host defaults, where the JSON and body requests
                // call hostAddHeaderJsonReq.
                HttpManager.getInstance().hostAddHeaderFormReq(headers, host);
            }
        }

        // Example: existing Cookie "a=1" plus an appending "b=2" gives "a=1;b=2"; a replacing
        // entry sets the header to its own value whatever was there before.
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
            // trim drops the leading space that an append to an empty value leaves, so " gzip" is
            // stored as "gzip".
            headers.put(key, val.trim());
        }
        return headers;
    }
}
