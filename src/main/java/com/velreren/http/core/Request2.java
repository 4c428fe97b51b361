/*
 * Describes one HTTP call and routes its execution through the RequestClient singleton. A
 * RequestBuilder gathers URL, method, headers, params, body, timeouts, retries, cache and redirect
 * flags, result type and parser, and build passes them into Request2. execute, enqueue and cancel
 * reach the shared executor only after RequestClient.init has run: before that, execute returns
 * null and enqueue reports failure to its callback. Executors read the values through getters or
 * directly as package fields.
 */
package com.velreren.http.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Request2<T> {

    /**
     * Package-private, so classes in this package can read the fields without getters.
     */
    String url = null;
    Map<String, String> headers = null;
    HttpMethod method = null;
    Map<String, String> params = null;
    RequestBody body = null;
    int connectTimeout = 0; // 连接超时
    int readTimeout = 0; // 读数据超时
    int writeTimeout = 0; // 写数据超时
    int maxRetries = 0; // 最大重试次数
    boolean useCache = false; // 是否使用缓存
    boolean followRedirects = false; // 是否重定向
    Class<T> type = null; // 泛型解析类
    Callback2<T> callback = null;
    Map<String, Object> tags = null;

    ResponseParser2 parser = null;
    /**
     * Set to true by cancel, even when the client is not initialized.
     */
    boolean cancelled = false;

    /**
     * Single free-form object set after construction with setTag; it is not taken from the
     * builder.
     */
    Object tag = null;

    /**
     * References are copied, not the maps, so headers and params stay shared with the builder, and
     * later addHeader or addParam calls on it show up in this request.
     */
    public Request2(RequestBuilder<T> builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.method = builder.method;
        this.params = builder.params;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.maxRetries = builder.maxRetries;
        this.useCache = builder.useCache;
        this.followRedirects = builder.followRedirects;
        this.type = builder.type;
        this.callback = builder.callback;
        this.tags = builder.tags;
        this.parser = builder.parser;
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    /**
     * Returns null while the client is uninitialized. After init, an executor must already have
     * been set with setExecutor, because it is called without a null check.
     */
    public Response2<T> execute() {
        Response2<T> result = null;
        if (RequestClient.getInstance().isInitialized()) {
            result = RequestClient.getInstance().executor.execute(this);
        }
        return result;
    }

    /**
     * The callback given here replaces any one taken from the builder. When uninitialized, the
     * callback is not stored and gets an Exception "Not Initialized." straight away on the calling
     * thread; a null callback is then ignored.
     */
    public void enqueue(Callback2<T> callback) {
        if (RequestClient.getInstance().isInitialized()) {
            this.callback = callback;
            RequestClient.getInstance().executor.enqueue(this);
        } else {
            if (null != callback) {
                callback.onFailure(new Exception("Not Initialized."));
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public RequestBody getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public Class<T> getType() {
        return type;
    }

    public Callback2<T> getCallback() {
        return callback;
    }

    public ResponseParser2<T> getParser() {
        return parser;
    }

    /**
     * The flag is set first, so it is recorded even when the executor is not told.
     */
    public void cancel() {
        this.cancelled = true;
        if (RequestClient.getInstance().isInitialized()) {
            RequestClient.getInstance().executor.cancel(this);
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Collects settings for a Request2; each setter returns the builder so calls can be chained.
     */
    public static class RequestBuilder<T> {

        String url = null;
        Map<String, String> headers = null;
        HttpMethod method = null;
        Map<String, String> params = null;
        RequestBody body = null;
        int connectTimeout = 0;
        int readTimeout = 0;
        int writeTimeout = 0;
        int maxRetries = 0;
        boolean useCache = false;
        boolean followRedirects = false;
        Class<T> type = null; // 泛型解析类
        Callback2<T> callback = null;
        Map<String, Object> tags = null;

        ResponseParser2 parser = null;

        /**
         * Defaults to GET with an empty headers map, so addHeader can put without a null check;
         * params stays null until the first addParam.
         */
        public RequestBuilder() {
            this.method = HttpMethod.GET; // 默认是 GET 请求
            this.headers = new HashMap<>(3);
        }

        public RequestBuilder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A header is dropped if its name or value is null or empty; a repeated name replaces the
         * earlier value.
         */
        public RequestBuilder<T> addHeader(String headerName, String headerValue) {
            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                this.headers.put(headerName, headerValue);
            }
            return this;
        }

        public RequestBuilder<T> setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }


        /**
         * A null or empty key is ignored; a null or empty value is stored as "", e.g.
         * addParam("q", null) stores q = "". The map is created on the first accepted key.
         */
        public RequestBuilder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (null == this.params) {
                    this.params = new HashMap<>();
                }
                this.params.put(key, value);
            }
            return this;
        }

        public RequestBuilder<T> setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilder<T> setConnectTimeout(int connectMillis) {
            this.connectTimeout = connectMillis;
            return this;
        }

        public RequestBuilder<T> setReadTimeout(int readMillis) {
            this.readTimeout = readMillis;
            return this;
        }

        public RequestBuilder<T> setWriteTimeout(int writeMillis) {
            this.writeTimeout = writeMillis;
            return this;
        }

        public RequestBuilder<T> setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RequestBuilder<T> setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public RequestBuilder<T> setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public RequestBuilder<T> setType(Class<T> type) {
            this.type = type;
            return this;
        }

        public RequestBuilder<T> setParser(ResponseParser2<T> parser) {
            this.parser = parser;
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }

        /**
         * Only the result type is required; url, body and the other fields may still be null or
         * zero.
         */
        public Request2<T> build() {
            if (null == this.type) {
                throw new IllegalArgumentException("genericType can't be null");
            }
            return new Request2<>(this);
        }

    }

}
