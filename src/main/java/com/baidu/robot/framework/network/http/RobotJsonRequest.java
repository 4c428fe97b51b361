/*
 * A JSON-object request that also keeps its own map of form parameters, which getParams returns,
 * alongside the JSON body given to the constructor. getHeaders adds HttpManager's JSON-request
 * headers for the URL host to the inherited headers map without clearing it. It then merges each
 * tempHeaders entry by appending to or replacing the existing value. getFakeNetworkResponse is
 * overridden to return null.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NetworkResponse;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RobotJsonRequest extends JsonObjectRequest {

    /**
     * Starts as an empty map, so getParams returns null only after setPostMap(null).
     */
    private Map<String, String> postMap = new HashMap<String, String>();

    public RobotJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public RobotJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, int timeOut) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, Map<String, OurHeader> tempHeaders, int timeOut) {
        super(method, url, jsonRequest, listener, errorListener);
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
        // Replaces the map that getHeaders writes into; because getHeaders does not clear it,
        // entries already in this map are kept and merged on top of.
        headers = map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        String host = "";
        if (!TextUtils.isEmpty(getUrl())) {
            Uri u = Uri.parse(getUrl());
            host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
            }
        }

        // Example: an existing "User-Agent" "A" plus an appending "B" gives "A B"; for Cookie the
        // separator is ";", so "a=1" plus "b=2" gives "a=1;b=2".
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
            // trim removes the leading space left when there was no earlier value; a leading ";"
            // for Cookie is not whitespace and stays.
            headers.put(key, val.trim());
        }

        return headers;
    }

    @Override
    protected NetworkResponse getFakeNetworkResponse() {
        // Overrides the superclass hook so that this request supplies no fake response.
        return null;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postMap;
    }
}
