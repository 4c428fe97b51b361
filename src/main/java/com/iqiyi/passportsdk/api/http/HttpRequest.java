/*
 * Holds one HTTP call's settings: URL, params, headers, extras, three timeout ints, a
 * force-refresh flag, a response callback and a JSON parser, plus the expected response class. A
 * request starts from newRequest and is filled by chained setters that each return the same
 * instance. HttpClient2.request receives the whole object, and the getters read the values back.
 * Unset maps and the callback stay null and unset ints stay 0; only the parser gets a default when
 * read.
 */
package com.iqiyi.passportsdk.api.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求中涉及的一些参数
 *
 */

public class HttpRequest<T> {

    /**
     * Recorded by newRequest and never changed afterwards, since no setter exists.
     */
    private Class<T> responseType;
    private String url;
    private Map<String, String> params;
    private Map<String, Object> extras;
    private Map<String, String> headers;
    /**
     * Read back by both getTimeout and getMethod, so the two return one value.
     */
    private int timeout;
    private int connectTimeout;
    private int readTimeout;
    /**
     * Starts false; enableForceRefresh can set it, but nothing here clears it.
     */
    private boolean forceRefresh;
    private ResponseCallback<T> callback;
    /**
     * Null until setParser or the first getParser call, which fills it with a pass-through
     * default.
     */
    private JsonParser parser;

    /**
     * Private so every instance comes from newRequest, which records the response type.
     */
    private HttpRequest() {
    }

    public static <T> HttpRequest<T> newRequest(Class<T> type) {
        HttpRequest<T> request = new HttpRequest<T>();
        request.responseType = type;
        return request;
    }


    /**
     * 网络请求的url。
     */
    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * 网络请求的超时时间。
     */
    public HttpRequest<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }


    /**
     * 网络请求的请求头。
     */
    public HttpRequest<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    /**
     * 网络请求的请求参数。
     */
    public HttpRequest<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * 对于请求成功后返回结果的解析处理，可自己设置解析，也可以用默认的解析处理。
     */
    public HttpRequest<T> setParser(JsonParser parser) {
        this.parser = parser;
        return this;
    }


    /**
     * 网络请求的连接超时时间。
     */
    public HttpRequest<T> setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }


    /**
     * 网络请求的读取超时时间
     */
    public HttpRequest<T> setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }


    /**
     * 是否要强制刷新。
     */
    public HttpRequest<T> enableForceRefresh() {
        forceRefresh = true;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public JsonParser getParser() {
        // Lazily creates a parser that returns the JSONObject unchanged and stores it, so later
        // calls return the same object; for example, parse(json) yields json itself whatever T is.
        if (parser == null) {
            parser = new JsonParser<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject passportApiResultJSONObject) {
                    return passThrough(passportApiResultJSONObject);
                }

                public JSONObject passThrough(JSONObject passportApiResultJSONObject) {
                    return passportApiResultJSONObject;
                }
            };
        }
        return parser;
    }

    public HttpRequest<T> setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returned as a raw ResponseCallback, so callers lose the T type check.
     */
    public ResponseCallback getCallback() {
        return callback;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    /** RequestProxy and the request tasks give the HTTP method (0 GET, 1 POST) through setTimeout. */
    public int getMethod() {
        return timeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public HttpRequest<T> setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    @Override
    public String toString() {
        // Prints only url, headers and params; timeouts, extras, callback and parser are left out.
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }
}
