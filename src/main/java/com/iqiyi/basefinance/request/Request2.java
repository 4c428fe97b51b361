/*
 * Describes one HTTP request, built through the nested Builder, and runs it in one of two ways.
 * enqueue hands it to the RequestQueue singleton and keeps the listener, which later receives
 * deliverResponse or deliverError. execute runs it synchronously and turns the RawResponse from
 * performRequest into a Response2. A 2xx reply goes through parseResponse: a response type of
 * InputStream passes the stream through, and any other type is parsed from the body bytes. The
 * queue orders requests with compareTo, which needs setSequence to be called first, and finish
 * notifies the finished listener and closes the trace log.
 */
package com.iqiyi.basefinance.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.parser.ResponseParser2;
import com.iqiyi.basefinance.request.core.RequestFinishedListener;
import com.iqiyi.basefinance.request.core.RetryPolicy;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.request.util.HeaderUtils;
import com.iqiyi.basefinance.request.response.RawResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Request2<T> implements Comparable {
    /**
     * Null when tracing is disabled, so every use below is guarded by the same ENABLED flag.
     */
    private final NetworkLog.TraceLog eventLog;
    private boolean canceled;
    private final HttpMethod method;
    private ResponseListener<T> responseListener;

    /**
     * Stays null until setSequence is called; compareByPriority unboxes it whenever two requests
     * share a priority, so it must be set before the queue compares them.
     */
    private Integer sequence;
    private RequestFinishedListener finishedListener;


    private boolean delivered;

    private RetryPolicy retryPolicy;
    private Priority priority;

    private Class<T> responseType;
    private Looper looper;

    private String tag;
    private String comment;
    private String module;
    private CancelPolicy cancelPolicy;
    private String url;
    private String originalUrl;
    private Map<String, String> headers;
    private Map<String, String> params;
    private int retryCount;
    /**
     * Computed once from the builder's url; setUrl does not recompute it.
     */
    private final int hostHash;

    private boolean shouldCache;
    private String encoding;
    private boolean started;
    private boolean allowGzip;
    private boolean retryEnabled;
    private boolean followRedirects;
    private ResponseParser2<T> parser;

    /**
     * The headers and params maps are taken from the builder by reference, so the Connection
     * header added here also lands in the builder's map. The builder's cancelPolicy replaces the
     * DEFAULT assigned above.
     */
    Request2(Builder<T> buidler, Class<T> type) {
        this.eventLog = NetworkLog.TraceLog.ENABLED ? new NetworkLog.TraceLog() : null;
        this.canceled = false;
        this.delivered = false;
        this.tag = "";
        this.comment = "";
        this.module = "";
        this.cancelPolicy = CancelPolicy.DEFAULT;

        this.method = buidler.method;
        this.url = buidler.url;
        this.retryPolicy = buidler.retryPolicy;
        this.originalUrl = buidler.originalUrl;
        this.hostHash = computeHostHash(url);
        this.priority = buidler.priority;
        this.headers = buidler.headers;
        this.encoding = buidler.encoding;
        this.responseType = type;
        this.shouldCache = buidler.shouldCache;
        // Looper.myLooper() is null on a thread without a looper, so requests created there fall
        // back to the main looper.
        this.looper = (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.started = false;
        this.allowGzip = buidler.allowGzip;
        this.retryEnabled = buidler.retryEnabled;
        this.followRedirects = buidler.followRedirects;
        this.parser = buidler.parser;
        this.params = buidler.params;
        this.cancelPolicy = buidler.cancelPolicy;

        this.retryCount = 0;
        // addHeader never overwrites, so a Connection value already in the builder's headers is
        // kept.
        this.addHeader("Connection", buidler.keepAlive ? "Keep-Alive" : "close");
    }

    public Looper getLooper() {
        return this.looper;
    }

    /**
     * A missing policy counts as default, just like one whose timeouts are unchanged.
     */
    public boolean hasDefaultRetryPolicy() {
        return this.retryPolicy == null || this.retryPolicy.hasDefaultTimeouts();
    }

    public ResponseParser2<T> getParser() {
        return this.parser;
    }

    public boolean getRetryEnabled() {
        return this.retryEnabled;
    }

    public boolean getFollowRedirects() {
        return this.followRedirects;
    }

    public boolean getAllowGzip() {
        return this.allowGzip;
    }

    /**
     * Selects the pass-through branch in parseResponse; with this type the body is never run
     * through a parser.
     */
    public boolean isStreamResponse() {
        return this.responseType == InputStream.class;
    }

    /**
     * With a null or empty url the listener is not stored and nothing is queued, so no callback
     * ever fires.
     */
    public void enqueue(ResponseListener<T> listener) {
        if (TextUtils.isEmpty(this.url)) {
            NetworkLog.warn("request url is empty, so discard this request");
        } else {
            this.responseListener = listener;
            RequestQueue.getInstance().add(this);
        }
    }

    /**
     * Returns null only when the url is empty; every other path yields a response. A non-2xx reply
     * keeps its real status (a 404 gives createError(new NetworkError(raw), 404)), while thrown
     * errors, including parser failures from parseResponse, get status -1.
     */
    public Response2<T> execute() {
        Response2 response = null;
        if (TextUtils.isEmpty(this.url)) {
            NetworkLog.warn("request url is empty, so discard this request");
        } else {
            try {
                RawResponse raw = RequestQueue.getInstance().performRequest(this);

                if (raw.isSuccess()) {
                    response = this.parseResponse(raw);
                } else {
                    response = Response2.createError(new NetworkError(raw), raw.statusCode);
                }
            } catch (NetworkError e) {
                response = Response2.createError(e, -1);
            } catch (Exception e) {
                response = Response2.createError(new NetworkError(e), -1);
            }
        }

        return response;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public int getHostHash() {
        return this.hostHash;
    }

    private static int computeHostHash(String url) {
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

    public void addMarker(String tag) {
        if (NetworkLog.TraceLog.ENABLED) {
            this.eventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Ignores an empty key or value and never replaces a header that is already present, so the
     * first value set for a key wins.
     */
    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)
                && this.headers.get(key) == null) {
            this.headers.put(key, value);
        }
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * The finished listener runs on the calling thread. Trace entries are always written on the
     * main thread: the call is posted there when it comes from another thread, and threadId is
     * read first so the log still records the thread that actually finished.
     */
    public void finish(final String tag) {
        if (this.finishedListener != null) {
            this.finishedListener.finish(this);
        }

        if (NetworkLog.TraceLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();

            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Request2.this.eventLog.add(tag, threadId);
                        Request2.this.eventLog.finish(Request2.this.toString());
                    }
                });
            } else {
                this.eventLog.add(tag, threadId);
                this.eventLog.finish(this.toString());
            }
        }

    }

    public void setFinishedListener(RequestFinishedListener listener) {
        this.finishedListener = listener;
    }

    public final void setSequence(int sequence) {
        this.sequence = Integer.valueOf(sequence);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A null or empty url is ignored, and hostHash keeps the value computed from the original url.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public Priority getPriority() {
        return this.priority;
    }

    /**
     * Unlike hasDefaultRetryPolicy, this assumes retryPolicy is non-null; the Builder always
     * starts with a fresh RetryPolicy.
     */
    public final int getTimeoutMs() {
        return this.retryPolicy.getConnTimeoutMs();
    }

    public RetryPolicy getRetryPolicy() {
        return this.retryPolicy;
    }

    public void markDelivered() {
        this.delivered = true;
    }

    public boolean isDelivered() {
        return this.delivered;
    }

    /**
     * Parser exceptions propagate to the caller; execute turns them into an error response with
     * status -1.
     */
    public Response2<T> parseResponse(RawResponse raw) throws Exception {
        Response2<T> response;
        if (this.isStreamResponse()) {
            // createSuccess declares timestamp and then contentLength, so they are passed in
            // that order.
            response = Response2.createSuccess((T) raw.stream, raw.statusCode, raw.timestamp, raw.length, raw.etag, raw.lastModified);
        } else {
            // The builder's parser wins; otherwise the queue supplies a parser for responseType.
            // The charset is read from the response headers.
            ResponseParser2<T> parser = this.parser != null ? this.parser : RequestQueue.getInstance().getParser(null, this.responseType);
            response = Response2.createSuccess(parser.parse(raw.body, HeaderUtils.parseCharset(raw.headers)),
                    raw.statusCode, raw.timestamp,
                    raw.length, raw.etag, raw.lastModified);
        }

        return response;
    }


    /**
     * Lets the queue handle the error and then returns the same instance unchanged.
     */
    public NetworkError parseNetworkError(NetworkError error) {
        RequestQueue.getInstance().handleError(this, error);
        return error;
    }

    public boolean getShouldCache() {
        return this.shouldCache;
    }

    /**
     * Does nothing without a listener or with a null response. onResponse and onSuccess receive
     * the same result, in that order; if onResponse throws, the exception is logged and onSuccess
     * is skipped.
     */
    public void deliverResponse(Response2<T> response) {
        if (this.responseListener != null && response != null) {
            try {
                this.responseListener.onResponse(response.result);
                this.responseListener.onSuccess(response.result);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

    /**
     * Calls onErrorResponse and then onError with the same error. Unlike deliverResponse there is
     * no catch here, so a listener exception reaches the caller.
     */
    public void deliverError(NetworkError error) {
        if (this.responseListener != null) {
            this.responseListener.onErrorResponse(error);
            this.responseListener.onError(error);
        }

    }

    @Override
    public int compareTo(Object other) {
        return this.compareByPriority((Request2) other);
    }

    /**
     * A higher ordinal sorts first: for this=HIGH(2) and other=NORMAL(1), 1-2=-1, so this request
     * goes ahead. With equal priorities the smaller sequence goes first, for example 3 against 5
     * gives -2, which keeps FIFO order.
     */
    public int compareByPriority(Request2<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ?
                this.sequence.intValue() - other.sequence.intValue() :
                right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mCanceled:")
                .append(this.canceled ? "[YES] " : "[NO] ")
                .append(" url:").append(this.getUrl())
                .append(" priority:").append(this.getPriority())
                .append(" seqence:").append(this.sequence)
                .append(" module:").append(this.module)
                .append(" method:").append(this.method.name())
                .append(" isDefault:").append(this.hasDefaultRetryPolicy());
        return builder.toString();
    }

    public static enum CancelPolicy {
        DEFAULT,
        ABORT;

        private CancelPolicy() {
        }
    }

    public static enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD;

        private HttpMethod() {
        }
    }

    /**
     * Priority values.  Requests will be processed from higher priorities to
     * lower priorities, in FIFO order.
     */
    public static enum Priority {
        /**
         * compareByPriority relies on ordinal, so the declaration order here is the scheduling
         * order.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;

        private Priority() {
        }
    }


    /**
     * Defaults are GET, NORMAL priority, UTF-8, retries enabled, keep-alive, no gzip, no redirects
     * and a fresh RetryPolicy. Every request built from one Builder shares its header and params
     * maps and its RetryPolicy.
     */
    public static class Builder<T> {
        private HttpMethod method;
        private String url;
        private RetryPolicy retryPolicy;
        private Priority priority;
        private String encoding;
        private Map<String, String> headers;
        private boolean shouldCache;
        private boolean allowGzip;
        private boolean retryEnabled;
        private boolean followRedirects;
        private String originalUrl;
        private ResponseParser2<T> parser;
        private Map<String, String> params;
        private CancelPolicy cancelPolicy;
        private boolean keepAlive;

        public Builder() {
            this.allowGzip = false;
            this.retryEnabled = true;
            this.originalUrl = "";
            this.followRedirects = false;
            this.cancelPolicy = CancelPolicy.DEFAULT;
            this.keepAlive = true;
            this.method = HttpMethod.GET;
            this.shouldCache = false;
            this.retryPolicy = new RetryPolicy();
            this.priority = Priority.NORMAL;
            this.encoding = "UTF-8";
            this.headers = new HashMap(3);
        }

        public Builder<T> setUrl(String url) {
            if (url == null) {
                if (NetworkLog.isDebug) {
                    throw new NullPointerException("url==null");
                }

                NetworkLog.warn("url==null");
                this.url = url;
            } else if (url.length() == 0) {
                if (NetworkLog.isDebug) {
                    throw new IllegalArgumentException("url length==0");
                }

                NetworkLog.warn("url length==0");
                this.url = url;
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
                // originalUrl records only the first non-empty url set on this builder.
                if (TextUtils.isEmpty(this.originalUrl)) {
                    this.originalUrl = url;
                }
            }

            return this;
        }

        public Builder<T> setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Changes the shared RetryPolicy; this has no effect if the policy is null.
         */
        public Builder<T> setMaxRetries(int retryCount) {
            if (this.retryPolicy != null) {
                this.retryPolicy.setMaxRetries(retryCount);
            }
            return this;
        }

        /**
         * An empty key is ignored and a null or empty value is stored as "". The map is created
         * only on the first add, so getParams returns null for requests that never got a
         * parameter.
         */
        public Builder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }

                if (this.params == null) {
                    this.params = new HashMap();
                }

                this.params.put(key, value);
            }
            return this;
        }

        /**
         * Zero or negative values leave the existing timeout in the policy unchanged, so callers
         * can change just one of the three.
         */
        public Builder<T> setTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
            if (connectTimeout > 0) {
                this.retryPolicy.setConnTimeoutMs(connectTimeout);
            }
            if (readTimeout > 0) {
                this.retryPolicy.setReadTimeoutMs(readTimeout);
            }
            if (writeTimeout > 0) {
                this.retryPolicy.setWriteTimeoutMs(writeTimeout);
            }
            return this;
        }

        public Builder<T> setParser(ResponseParser2<T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> disableRetry() {
            this.retryEnabled = false;
            return this;
        }

        public Request2<T> build(Class<T> responseType) {
            return new Request2<>(this, responseType);
        }

    }


}
