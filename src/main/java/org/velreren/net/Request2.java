/*
 * Represents one HTTP request, assembled by the nested Builder. The Builder normalizes the URL and
 * collects headers, form parameters, cache, timeout and body settings, then passes them to the
 * package-private constructor. A built request runs in one of two ways. execute runs it on the
 * calling thread: it gets an ApiResult from HttpManager, turns it into a Response2 through
 * parseNetworkResponse, and reports the outcome to the registered RequestListeners. enqueue stores
 * the callback and hands the request to HttpManager, after which deliverResponse or deliverError
 * notify the listeners and that callback. Queue ordering goes through compareTo, which needs
 * setSequence to have been called first.
 */
package org.velreren.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.net.response.ApiResult;
import org.velreren.net.cache.Cache;
import org.velreren.b.body.FormRequestBody;
import org.velreren.b.body.RequestBody;
import org.velreren.net.callback.Callback;
import org.velreren.net.callback.ResponseCallback;
import org.velreren.net.callback.ResultCallback;
import org.velreren.net.convert.Converter;
import org.velreren.net.convert.StreamConverter;
import org.velreren.net.support.RequestFinishListener;
import org.velreren.net.support.RequestListener;
import org.velreren.net.support.TimeoutConfig;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.executor.IpLookup;
import org.velreren.net.executor.RequestInfoFormatter;
import org.velreren.net.util.ResponseHelper;

public class Request2<T> implements Comparable {
    /**
     * Created only when ApiLogger.EventLog.ENABLED is true, and null otherwise; addMarker and
     * finish check the same flag before touching it.
     */
    private final ApiLogger.EventLog eventLog = ApiLogger.EventLog.ENABLED ? new ApiLogger.EventLog() : null;
    private final HttpMethod method;
    /**
     * Computed once in the constructor from the host of the builder URL; setUrl leaves it as it
     * was.
     */
    private final int urlHash;
    private String url;
    private boolean canceled = false;
    private RequestFinishListener finishListener;
    /**
     * Stays null until setSequence is called, and comparePriority unboxes it, so a sequence must
     * be assigned before the request is ordered.
     */
    private Integer sequence;
    private Callback<T> callback;
    /**
     * Set by markDelivered; nothing in this class resets it to false.
     */
    private boolean delivered = false;
    private Cache.CacheEntry cacheEntry = null;
    private String cacheKey;
    private TimeoutConfig retryPolicy;
    private CacheMode cacheMode;
    private CancelPolicy cancelPolicy;
    private int retryCount;
    private Priority priority;
    private Map<String, String> headers;
    private Converter<T> responseParser;
    private Class<T> responseClass;
    private long cacheExpiry;
    private boolean skipCache;
    private String tag = "";
    private Looper looper;
    private boolean ready;
    private boolean compressEnabled;
    private boolean redirectAllowed;
    private boolean gzipEnabled;
    private Map<String, String> formParams;
    private RequestBody body = null;
    private String module = "";
    private String originalUrl;
    private IpLookup requestInterceptor= null;
    private RequestInfoFormatter responseInterceptor= null;

    /**
     * Copies the builder state field by field. The headers and form-parameter maps are the
     * builder's own instances, not copies, so the addHeader call below also writes into the
     * builder's map. The looper is the calling thread's looper, or the main looper when the
     * calling thread has none.
     */
    Request2(Builder<T> builder, Class<T> responseClass) {
        cancelPolicy = CancelPolicy.DEFAULT;
        body = null;
        requestInterceptor= null;
        responseInterceptor= null;
        this.method = builder.method;
        this.url = builder.url;
        this.retryPolicy = builder.timeouts;
        this.cacheMode = builder.cacheMode;
        this.originalUrl = builder.originalUrl;
        this.urlHash = hashHost(this.url);
        this.priority = builder.priority;
        this.headers = builder.headers;
        this.responseClass = responseClass;
        this.cacheKey = builder.cacheKey;
        this.cacheExpiry = builder.cacheExpiry;
        this.skipCache = builder.skipCache;
        this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.ready = false;
        this.compressEnabled = builder.compress;
        this.redirectAllowed = builder.allowRedirects;
        this.gzipEnabled = builder.gzip;
        this.responseParser = builder.responseParser;
        this.formParams = builder.formParams;
        this.cancelPolicy = builder.cancelPolicy;
        this.retryCount = builder.maxRetries;
        // addHeader never overwrites an existing key, so a "Connection" header already set on the
        // builder wins over this keep-alive default. The lookup is an exact-case map key match.
        this.addHeader("Connection", builder.keepAlive ? "Keep-Alive" : "close");
        this.requestInterceptor= builder.requestInterceptor;
        this.responseInterceptor= builder.responseInterceptor;
        this.body = builder.body;
    }

    public enum CancelPolicy {
        DEFAULT, ABORT
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum CacheMode {
        ONLY_NET, CACHE_AND_NET, ONLY_CACHE
    }

    /**
     * Declaration order matters: comparePriority uses ordinal(), so IMMEDIATE (3) sorts ahead of
     * LOW (0).
     */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public Looper getLooper() {
        return this.looper;
    }

    /**
     * True when no TimeoutConfig is present or the one present has retry enabled; toString prints
     * this value under the label isDefault.
     */
    public boolean isRetryAllowed() {
        return this.retryPolicy == null || this.retryPolicy.isEnabled();
    }

    public Converter<T> getResponseParser() {
        return this.responseParser;
    }

    public boolean isRedirectAllowed() {
        return redirectAllowed;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    /**
     * Only an exact InputStream response class counts; Builder.build forces such requests to
     * CacheMode.ONLY_NET.
     */
    public boolean isStreamRequest() {
        return this.responseClass == InputStream.class;
    }

    /**
     * A null or empty URL discards the request after a warning, and the callback is not stored, so
     * it is never invoked. Otherwise the callback is stored before queuing so that deliverResponse
     * and deliverError can reach it.
     */
    public void enqueue(Callback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            ApiLogger.warn("request url is empty, so discard this request");
            return;
        }
        this.callback = callback;
        HttpManager.getInstance().enqueueRequest(this);
    }

    /**
     * 执行网络请求，请求在调用线程执行
     *
     * @return response
     */
    public Response2<T> execute() {
        // Returns null only for an empty URL; every other path yields a Response2, either parsed
        // or a failure.
        Response2<T> response2 = null;

        if (TextUtils.isEmpty(url)) {
            ApiLogger.warn("request url is empty, so discard this request");
            return response2;
        }

        try {
            ApiResult result = HttpManager.getInstance().performRequest(this);
            if (result.isSuccess()) {
                response2 = parseNetworkResponse(result);
            } else {
                // A non-success result keeps its HTTP status code in the failure response.
                response2 = Response2.failure(new NetworkException(result), result.statusCode);
            }
        } catch (NetworkException e) {
            response2 = Response2.failure(e, -1);
        } catch (Exception e) {
            response2 = Response2.failure(new NetworkException(e), -1);
        }
        ArrayList<RequestListener> requestListeners = HttpManager.getInstance().getListeners();
        if (requestListeners != null) {
            for (RequestListener requestListener : requestListeners) {
                // Each listener receives either the response or its error, never both.
                if (response2.networkError == null) {
                    requestListener.onFinished(this, response2, null);
                } else {
                    requestListener.onFinished(this, null, response2.networkError);
                }
            }
        }
        return response2;
    }


    public HttpMethod getMethod() {
        return method;
    }

    public int getUrlHash() {
        return urlHash;
    }

    /**
     * For a URL whose host is h, the result is h.hashCode(). An empty URL, or one Uri.parse yields
     * no host for, gives 0.
     */
    private static int hashHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    /**
     * Records the tag with the id of the current thread, only when event logging is enabled.
     */
    public void addMarker(String tag) {
        if (ApiLogger.EventLog.ENABLED) {
            this.eventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Ignores empty keys or values and never replaces an existing entry, so the first value set
     * for a key wins; Builder.addHeader, by contrast, overwrites.
     */
    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && this.headers.get(key) == null) {
            this.headers.put(key, value);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The finish listener is notified synchronously on the calling thread before any logging
     * happens. When called off the main thread, the log entries are posted to the main looper. The
     * thread id is captured before posting, so the entry names the finishing thread rather than
     * the main thread.
     */
    public void finish(final String tag) {
        if (this.finishListener != null) {
            this.finishListener.onFinished(this);
        }

        if (ApiLogger.EventLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Request2.this.eventLog.add(tag, threadId);
                        Request2.this.eventLog.add(Request2.this.toString());
                    }
                });

            } else {
                this.eventLog.add(tag, threadId);
                this.eventLog.add(Request2.this.toString());
            }
        }
    }

    public void setFinishListener(RequestFinishListener requestFinishListener) {
        finishListener = requestFinishListener;
    }

    public final void setSequence(int sequence) {
        this.sequence = Integer.valueOf(sequence);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Empty values are ignored; urlHash and originalUrl keep the values they had when the request
     * was built.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    /**
     * Never returns null; a missing key reads as an empty string.
     */
    public String getCacheKey() {
        return this.cacheKey == null ? "" : this.cacheKey;
    }

    public long getCacheExpiry() {
        return this.cacheExpiry;
    }

    public Cache.CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    /**
     * Clearing the callback makes later deliverResponse and deliverError calls skip it. The
     * RequestListeners are still notified.
     */
    public void cancel() {
        this.canceled = true;
        this.callback = null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getFormParams() {
        return this.formParams;
    }

    /**
     * Returns the body's charset rather than its content, and null when no explicit or built body
     * exists yet.
     */
    public String getBodyContent() {
        return this.body != null ? this.body.getCharset() : null;
    }

    /**
     * While body is still null, including before getBody has built a form body, this reports the
     * form-urlencoded UTF-8 default. After that, the body supplies its own header.
     */
    public String getBodyContentType() {
        return this.body == null ? "application/x-www-form-urlencoded; charset=UTF-8" : this.body.getContentTypeHeader();
    }

    /**
     * Precedence is an explicit body first, then form parameters. The FormRequestBody is built
     * once and stored in body, so later calls return the same instance and getBodyContentType
     * switches to it. With neither an explicit body nor form parameters, the result is null.
     */
    public RequestBody getBody() {
        // 优先获取RequestBody
        if (this.body != null) {
            return this.body;
        }

        if (this.formParams != null && this.formParams.size() > 0) {
            this.body = new FormRequestBody(this.formParams);
        }
        return this.body;
    }


    /**
     * Produces key=value pairs in map iteration order, each followed by '&', including the last
     * one. For example, {q: "a b"} with UTF-8 gives "q=a+b&". An empty map yields zero bytes. An
     * unsupported encoding name is rethrown unchecked.
     */
    public byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), encoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }


    /**
     * Reading the cache needs both a cache-reading mode and a non-empty key. Builder.setCache
     * blanks the key for ONLY_NET, so that mode always yields false.
     */
    public final boolean shouldReadCache() {
        boolean shouldReadCache = cacheMode == CacheMode.ONLY_CACHE || cacheMode == CacheMode.CACHE_AND_NET;
        return shouldReadCache && !TextUtils.isEmpty(this.cacheKey);
    }

    public final CacheMode getCacheMode() {
        return this.cacheMode;
    }

    public Priority getPriority() {
        return this.priority;
    }

    /**
     * Delegates without a null check; the Builder creates a TimeoutConfig by default and never
     * replaces it.
     */
    public final int getTimeoutMs() {
        return retryPolicy.getTimeoutMs();
    }

    public TimeoutConfig getRetryPolicy() {
        return this.retryPolicy;
    }

    public CancelPolicy getCancelPolicy() {
        return this.cancelPolicy;
    }

    public void markDelivered() {
        this.delivered = true;
    }

    public boolean isDelivered() {
        return this.delivered;
    }


    /**
     * There are three paths. A stream request passes response.result through as T. With an
     * explicit parser, the StreamConverter path reads response.stream and any other parser reads
     * response.data. With no parser, HttpManager supplies a converter for responseClass, and the
     * stream path is used only for String or JSONObject targets whose converter is a
     * StreamConverter. Converter exceptions propagate to the caller.
     */
    public Response2<T> parseNetworkResponse(ApiResult response)
            throws Exception {
        Response2<T> response2;
        if (isStreamRequest()) {
            response2 = Response2.success((T) response.result, ResponseHelper.toCacheEntry(response), response.statusCode, response.cacheTimestamp,
                    response.softTtl, response.etag, response.lastModified);
        } else {
            T result = null;
            if (this.responseParser != null) {
                // With an explicit parser, isDirectResponse is true only when that parser is a
                // StreamConverter, so this cast matches the check.
                if (isDirectResponse()) {
                    result = ((StreamConverter<T>) this.responseParser).convertStream(response.stream, ResponseHelper.toHeaders(response.headers));
                } else {
                    result = this.responseParser.convert(response.data, ResponseHelper.toHeaders(response.headers));
                }
            } else {
                // 使用builder时没有设置自定义Parser
                Converter<T> parser = HttpManager.getInstance().findConverter(null, this.responseClass);
                if (isDirectResponse() && parser instanceof StreamConverter) {
                    result = ((StreamConverter<T>) parser).convertStream(response.stream, ResponseHelper.toHeaders(response.headers));
                } else {
                    result = parser.convert(response.data, ResponseHelper.toHeaders(response.headers));
                }
            }
            response2 = Response2.success(result, ResponseHelper.toCacheEntry(response), response.statusCode, response.cacheTimestamp,
                    response.softTtl, response.etag, response.lastModified);
        }
        return response2;
    }


    /**
     * Hands the error to HttpManager and returns the same instance, so the caller can throw it in
     * one expression.
     */
    public NetworkException reportError(NetworkException error) {
        HttpManager.getInstance().deliverError(this, error);
        return error;
    }

    public boolean isSkipCache() {
        return this.skipCache;
    }

    /**
     * Listeners are notified before the callback, and a null response still reaches them. The
     * callback is chosen by type: a ResultCallback or ResponseCallback receives the whole
     * Response2, while a plain Callback receives only response.result. Exceptions thrown by the
     * callback are caught and printed; exceptions from listeners are not caught.
     */
    public void deliverResponse(Response2<T> response) {
        ArrayList<RequestListener> requestListeners = HttpManager.getInstance().getListeners();
        if (requestListeners != null) {
            for (RequestListener requestListener : requestListeners) {
                requestListener.onFinished(this, response, null);
            }
        }
        if (callback != null && response != null) {
            try { // 捕获callback调用中的异常
                if (callback instanceof ResultCallback) {
                    ((ResultCallback<T>) callback).onResult(response);
                } else if (callback instanceof ResponseCallback) {
                    ((ResponseCallback<T>) callback).onResponse(response);
                } else {
                    callback.onResponse(response.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike deliverResponse, exceptions thrown by the callback here propagate to the caller.
     */
    public void deliverError(NetworkException networkException) {
        ArrayList<RequestListener> requestListeners = HttpManager.getInstance().getListeners();
        if (requestListeners != null) {
            for (RequestListener requestListener : requestListeners) {
                requestListener.onFinished(this, null, networkException);
            }
        }
        if (callback != null) {
            callback.onErrorResponse(networkException);
        }
    }

    /**
     * Comparing with anything other than a Request2 throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return this.comparePriority((Request2) other);
    }

    public IpLookup getRequestInterceptor() {
        return this.requestInterceptor;
    }

    public RequestInfoFormatter getResponseInterceptor() {
        return this.responseInterceptor;
    }

    /**
     * True when the explicit parser is a StreamConverter, or when there is no parser and the
     * target is String or JSONObject; parseNetworkResponse uses this to choose the stream path.
     */
    public boolean isDirectResponse() {
        return ((this.responseParser != null && this.responseParser instanceof StreamConverter) || (this.responseParser == null && (this.responseClass == String.class || this.responseClass == JSONObject.class)));
    }

    /**
     * Different priorities order by reversed ordinal: this=HIGH(2) against NORMAL(1) gives 1-2 =
     * -1, so HIGH comes first. Equal priorities fall back to sequence: 5 against 7 gives -2, so
     * the earlier sequence comes first.
     */
    public int comparePriority(Request2<T> other) {
        Priority left = this.getPriority();
        Priority rigth = other.getPriority();
        return left == rigth ? this.sequence.intValue() - other.sequence.intValue() : rigth.ordinal() - left.ordinal();
    }

    /**
     * finish appends this text to the event log.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mCanceled:").append(canceled ? "[YES] " : "[NO] ");
        sb.append(" url:").append(getUrl()).append(" priority:").append(getPriority())
                .append(" seqence:").append(sequence).append(" module:").append(module).append(" method:")
                .append(this.method.name()).append(" isDefault:").append(isRetryAllowed());
        return sb.toString();
    }

    /**
     * Defaults are GET, ONLY_NET caching, NORMAL priority, zero retries, keep-alive, redirects
     * allowed, and no gzip or compression.
     */
    public static class Builder<T> {
        private String url;
        private String originalUrl;
        //默认不压缩
        private boolean compress = false;
        //默认允许302跳转
        private boolean allowRedirects = true;
        //默认不GZIP
        private boolean gzip = false;
        private CancelPolicy cancelPolicy = CancelPolicy.DEFAULT;
        private boolean keepAlive = true;
        private IpLookup requestInterceptor = null;
        private RequestInfoFormatter responseInterceptor = null;
        private RequestBody body = null;
        private HttpMethod method = HttpMethod.GET;
        private String cacheKey;
        private long cacheExpiry = 0L;
        private CacheMode cacheMode = CacheMode.ONLY_NET;
        private boolean skipCache = false;
        private TimeoutConfig timeouts = new TimeoutConfig();
        private Priority priority = Priority.NORMAL;
        private String encoding = "UTF-8";
        private Map<String, String> headers = new HashMap<String, String>(3);
        private Map<String, String> formParams;
        private Converter<T> responseParser;
        private int maxRetries = 0;

        public Builder() {
            this.originalUrl = "";
        }

        public Builder<T> setUrl(String url) {
            if (url == null) {
                if (ApiLogger.DEBUG) {
                    throw new NullPointerException("url==null");
                } else {
                    ApiLogger.warn("url==null");
                    this.url = url;
                }
            } else if (url.length() == 0) {
                if (ApiLogger.DEBUG) {
                    throw new IllegalArgumentException("url length==0");
                } else {
                    ApiLogger.warn("url length==0");
                    this.url = url;
                }
            } else {
                if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                    url = "http:" + url.substring(3);
                } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                    url = "https:" + url.substring(4);
                }
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                this.url = url;
                if (TextUtils.isEmpty(originalUrl)) {
                    originalUrl = url;
                }
            }
            return this;
        }

        public Builder<T> setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * ONLY_NET discards the given key and expiry, setting them to "" and 0.
         */
        public Builder<T> setCache(CacheMode mode, String key, long expiryMillis) {
            this.cacheMode = mode;
            this.cacheExpiry = expiryMillis;
            this.cacheKey = key;
            if (mode == CacheMode.ONLY_NET) {
                this.cacheExpiry = 0L;
                this.cacheKey = "";
            }
            return this;
        }

        /**
         * Non-positive values are ignored and the TimeoutConfig default stays.
         */
        public Builder<T> setConnectTimeout(int timeoutInMills) {
            if (timeoutInMills > 0) {
                this.timeouts.setConnectTimeout(timeoutInMills);
            }
            return this;
        }

        public Builder<T> setReadTimeout(int timeoutInMills) {
            if (timeoutInMills > 0) {
                this.timeouts.setReadTimeout(timeoutInMills);
            }
            return this;
        }

        public Builder<T> setWriteTimeout(int timeoutInMills) {
            if (timeouts != null) {
                timeouts.setWriteTimeout(timeoutInMills);
            }
            return this;
        }

        public Builder<T> setRetry(boolean retry) {
            if (timeouts != null) {
                timeouts.setRetry(retry);
            }
            return this;
        }

        /**
         * Becomes the request's retryCount.
         */
        public Builder<T> setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        /**
         * Empty keys or values are ignored; an existing key is overwritten.
         */
        public Builder<T> addHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.headers.put(key, value);
            }
            return this;
        }

        /**
         * Empty keys are ignored, null or empty values are stored as "", and the map is created on
         * first use.
         */
        public Builder<T> addFormParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (this.formParams == null) {
                    this.formParams = new HashMap<>();
                }
                this.formParams.put(key, value);
            }
            return this;
        }

        /**
         * Each non-positive argument leaves that timeout unchanged.
         */
        public Builder<T> setTimeouts(int connectTimeoutInMills, int readTimeoutInMills, int totalTimeoutInMills) {
            if (connectTimeoutInMills > 0) {
                timeouts.setConnectTimeout(connectTimeoutInMills);
            }
            if (readTimeoutInMills > 0) {
                timeouts.setReadTimeout(readTimeoutInMills);
            }
            if (totalTimeoutInMills > 0) {
                timeouts.setTotalTimeout(totalTimeoutInMills);
            }
            return this;
        }

        public Builder<T> setResponseParser(Converter<T> responseParser) {
            this.responseParser = responseParser;
            return this;
        }

        /**
         * 开启压缩
         */
        public Builder<T> enableCompression() {
            this.compress = true;
            return this;
        }

        /**
         * 禁止302
         */
        public Builder<T> disableRedirects() {
            this.allowRedirects = false;
            return this;
        }

        /**
         * 设置GZIP
         */
        public Builder<T> enableGzip() {
            this.gzip = true;
            return this;
        }

        public Builder<T> setRequestInterceptor(IpLookup requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        /**
         * Sets the request body
         */
        public Builder<T> setBody(RequestBody RequestBody) {
            this.body = RequestBody;
            return this;
        }

        /**
         * Sets the HTTP formParams
         */
        public Builder<T> setFormParams(Map<String, String> formParams) {
            // Replaces the whole map with the caller's instance, dropping earlier addFormParam
            // entries; later addFormParam calls write into that same map. Null is ignored.
            if (null != formParams) {
                this.formParams = formParams;
            }
            return this;
        }


        /**
         * Sets the HTTP header
         */
        public Builder<T> setHeaders(Map<String, String> headers) {
            // The caller's map is kept rather than copied, so the request's Connection header is
            // later added into it. Null is ignored.
            if (null != headers) {
                this.headers = headers;
            }
            return this;
        }

        /**
         * @param clazz 响应数据类型
         * @return 请求
         */
        public Request2<T> build(Class<T> clazz) {
            // An InputStream target resets caching to ONLY_NET with an empty key and zero expiry,
            // overriding any earlier setCache call.
            if (clazz == InputStream.class) {
                setCache(CacheMode.ONLY_NET, "", 0L);
            }
            return new Request2<T>(this, clazz);
        }

    }
}
