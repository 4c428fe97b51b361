/*
 * Holds what is needed to build one request: the URL, GET and POST parameter maps, extra headers
 * with append or replace flags, and optional JSON, form-string or raw byte bodies. params2String
 * turns a parameter map into a URL-encoded key=value&... string. toString(isPost) chooses the POST
 * or GET map for it, and getUrl appends the GET parameters as a query string when isAppUrl allows.
 * clearUrl empties both parameter maps and the URL but leaves headers and bodies unchanged.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RobotParentRequestData extends HttpRequestData {
    private Map<String, String> postParams = new HashMap<String, String>();
    /**
     * Query parameters; getUrl adds them to the URL only when isAppUrl() is true.
     */
    private Map<String, String> getParams = new HashMap<String, String>();
    // HTTP 头部信息
    private Map<String, Request.OurHeader> headers = new HashMap<String, Request.OurHeader>();
    // 发送 Json
    private JSONObject jsonObject;
    // formInfo
    private String formBody;
    // 支持发送二进制的数据
    private byte[] body;

    public RobotParentRequestData(String url) {
        setUrl(url);
    }

    public Map<String, Request.OurHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Request.OurHeader> headers) {
        this.headers = headers;
    }

    public void addHeader(String key, Request.OurHeader val) {
        // A header with the same key replaces the earlier one.
        headers.put(key, val);
    }

    public String getFormBody() {
        return formBody;
    }

    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    public Map<String, String> getGetParams() {
        return getParams;
    }

    public void setGetParams(Map<String, String> getParams) {
        this.getParams = getParams;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Joins the pairs with '&' and URL-encodes each value with the inherited encode charset; keys
     * are not encoded. Example: {a:"x y", b:""} gives "a=x+y&b=", in the map's iteration order,
     * which for a HashMap need not match insertion order. A null map gives "".
     */
    public String params2String(Map<String, String> params) {
        String paramBody = "";
        if (null != params) {
            StringBuffer sbuff = new StringBuffer();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Entries with a null key are skipped entirely; null or empty values still produce
                // "key=".
                if (key != null) {
                    String val = params.get(key);
                    sbuff.append(key).append('=');
                    try {
                        if(!TextUtils.isEmpty(val)){
                            val = URLEncoder.encode(val, encode);
                            sbuff.append(val);
                        }
                    } catch (UnsupportedEncodingException e) {
                        sbuff.append("");
                    }
                    sbuff.append('&');
                }
            }
            // Removes the trailing '&'; when no pair was written, the buffer is empty and stays
            // empty.
            if (sbuff.length() > 1) {
                sbuff.deleteCharAt(sbuff.length() - 1);
            }
            paramBody = sbuff.toString();
        }
        return paramBody;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void addPostParam(String key, String val) {
        // Null keys or values are ignored rather than stored.
        if (key != null && val != null) {
            postParams.put(key, val);
        }
    }

    public void addGetParam(String key, String val) {
        if (key != null && val != null) {
            getParams.put(key, val);
        }
    }

    @Override
    public String toString(boolean isPost) {
        if (isPost) {
            return params2String(postParams);
        } else {
            return params2String(getParams);
        }
    }

    @Override
    public String getUrl() {
        if (getParams.size() > 0 && isAppUrl()) {
            if (url.indexOf('?') > 0) {
                return url + "&" + params2String(getParams);
            } else {
                return url + "?" + params2String(getParams);
            }
        } else {
            return url;
        }
    }

    public void clearUrl() {
        postParams.clear();
        getParams.clear();
        url = "";
    }

    public JSONObject getJsonObject() {
        // Never returns null; when no object was set, a new empty JSONObject is returned on each
        // call, so changes made to it are not kept.
        if (jsonObject == null) {
            return new JSONObject();
        }
        return jsonObject;
    }
}
