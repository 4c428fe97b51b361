/*
 * Runs one request synchronously over the HTTP stack and turns the result into a RawResponse or a
 * NetworkError. performRequest folds GET parameters into the URL once, then loops. Each pass sends
 * through the stack and either hands back the open stream (a streaming 200, or any 206) or reads
 * the whole body into pooled buffers. It returns for 2xx statuses. Failures are sorted in the
 * catch blocks, and retryable ones go to attemptRetry. There the retry policy either lets the loop
 * run again or throws, so the loop ends only by a return or a thrown error.
 */
package com.iqiyi.basefinance.request.core;

import android.net.Uri;
import android.os.SystemClock;

import com.iqiyi.basefinance.request.NetworkLog;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.error.AuthFailureError;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.request.stack.HttpStack;
import com.iqiyi.basefinance.request.util.ByteArrayPool;
import com.iqiyi.basefinance.request.util.PooledByteArrayOutputStream;
import com.iqiyi.basefinance.request.util.UrlParams;
import com.iqiyi.basefinance.request.response.RawResponse;
import com.iqiyi.basefinance.request.response.ResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * A network performing PayRequests over an {@link HttpStack}.
 */
public class BasicNetwork {

    /**
     * Performs each attempt and supplies the status, headers, stream, length, content type and
     * etag read below.
     */
    protected final HttpStack stack;

    /**
     * Supplies the 1024-byte read buffer and the output stream's arrays in readEntity; they go
     * back to it after every read.
     */
    protected final ByteArrayPool pool;

    public BasicNetwork(HttpStack stack) {
        // Uses a ByteArrayPool built with 4096.
        this(stack, new ByteArrayPool(4096));
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        this.stack = httpStack;
        this.pool = pool;
    }


    /**
     * Blocks the calling thread until a result or a final error. Every RawResponse times from
     * requestStart, so the duration covers all retries, not only the last attempt.
     */
    public RawResponse performRequest(Request2<?> request) throws NetworkError {
        long requestStart = SystemClock.elapsedRealtime();

        // Parameters are appended once, before the loop, so retries reuse the already encoded URL
        // instead of appending them again.
        if (request.getMethod() == Request2.HttpMethod.GET) {
            encodeParams(request);
        }

        do {
            // Reset on every pass so the IOException handler can tell which stage failed:
            // responseData stays null if the stack threw, and responseContents stays null if the
            // body was never read.
            ResponseData responseData = null;
            byte[] responseContents = null;
            Map<String, String> responseHeaders = Collections.emptyMap();
            try {
                Map<String, String> headers = new HashMap<>();

                // With retry enabled, the URL is rewritten on every pass, including the first,
                // using the policy's current retry count.
                if (request.getRetryEnabled() && request.getRetryPolicy() != null) {
                    request.setUrl(UrlParams.appendRetryParams(request.getUrl(), request.getRetryPolicy().getCurrentRetryCount()));
                }
                if (request.getFollowRedirects()) {
                    headers.put("wsc_header","wsc");
                }

                responseData = stack.performRequest(request, headers);
                int statusCode = responseData.statusCode;

                responseHeaders = responseData.headers;
                InputStream inputStream;
                // Because && binds tighter than ||, a 206 takes this branch even for non-stream
                // requests, while a 200 does only for stream requests. The stream is passed on
                // unread and is not closed here.
                if (request.isStreamResponse() && statusCode == HttpURLConnection.HTTP_OK
                        /* 当开启断点续传之后，response code 可能是 206*/
                        || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    inputStream = responseData.stream;
                    return new RawResponse(statusCode, inputStream, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, responseData.length);
                } else {
                    inputStream = responseData.stream;
                    if (inputStream != null) {
                        responseContents = readEntity(responseData);
                    } else {
                        // A body-less response becomes an empty array rather than null, which lets
                        // the IOException handler build a RawResponse for error statuses.
                        responseContents = new byte[0];
                    }
                }

                long networkTimeMs = SystemClock.elapsedRealtime() - requestStart;
                // Logs only in debug builds, and only when the time since requestStart is at least
                // 3000 ms.
                logSlowRequest(networkTimeMs, request, responseContents, statusCode);

                // some response code between 200-300 is also normal.
                if (statusCode >= 200 && statusCode <= 299) {
                    return new RawResponse(statusCode, responseContents, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, responseData.contentType, responseData.etag);
                }
                // Non-2xx statuses are sent into the IOException handler with responseData and
                // responseContents both set, so there the status code alone decides the outcome.
                throw new IOException();

            } catch (SocketTimeoutException e) {
                // Timeouts are retried while the policy allows.
                attemptRetry("socket", request, new NetworkError("socket timeout!", e));
            } catch (MalformedURLException e) {
                // A malformed URL is never retried and escapes as an unchecked RuntimeException
                // rather than a NetworkError.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (SSLException e) {
                if (NetworkLog.isDebug) {
                    NetworkLog.debug("SSLException : " + request.getUrl());
                }
                // SSLException is an IOException, so it must be caught before the generic handler
                // to get its own tag and retry.
                attemptRetry("ssl", request, new NetworkError("https ssl exception!", e));
            } catch (IOException e) {
                // A null responseData means the stack failed before any response arrived; this
                // fails at once without consulting the retry policy.
                if (responseData == null) {
                    throw new NetworkError(e);
                }
                int statusCode = responseData.statusCode;
                if (NetworkLog.isDebug) {
                    NetworkLog.warn("Unexpected response code %d for %s", statusCode, request.getUrl());
                } else {
                    NetworkLog.warn("Unexpected response code %d for %s", statusCode, e.getMessage());
                }
                if (responseContents != null) {
                    RawResponse networkResponse = new RawResponse(statusCode, responseContents, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, responseData.contentType, responseData.etag);

                    // 401 and 403 are retried as auth failures and other 4xx throw at once. 5xx
                    // retry only when getShouldCache is set, and anything else, such as 3xx,
                    // throws. Example: a 503 with shouldCache false throws a NetworkError wrapping
                    // the body.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        attemptRetry("auth",request, new AuthFailureError(networkResponse));
                    } else if (statusCode >= 400 && statusCode <= 499) {
                        // Do not retry.
                        throw new NetworkError(networkResponse);
                    } else if (statusCode >= 500 && statusCode <= 599) {
                        if (request.getShouldCache()) {
                            attemptRetry("server",request, new NetworkError(networkResponse));
                        } else {
                            throw new NetworkError(networkResponse);
                        }
                    } else {
                        throw new NetworkError(networkResponse);
                    }
                } else {
                    // A response arrived but reading its body threw, so there are no contents;
                    // this is treated as a network failure and retried.
                    attemptRetry("network", request, new NetworkError(e));
                }
            } catch (OutOfMemoryError oe) {
                if (NetworkLog.isDebug) {
                    NetworkLog.warn("out of error and url:%s", request.getUrl());
                }

                // For example, reading a very large body into memory ends here as a NetworkError
                // instead of crashing the thread.
                throw new NetworkError("out of memory!", oe);

            }
        } while (true);
    }

    private void logSlowRequest(long requestLifetime, Request2<?> request, byte[] responseContents, int statusCode) {
        if (NetworkLog.isDebug && requestLifetime >= 3000L) {
            NetworkLog.debug("HTTP response for payRequest=<%s> [lifetime=%d], [size=%s], " + "[rc=%d], [retryCount=%s]", request, requestLifetime, responseContents != null ?
                    responseContents.length : "null", statusCode, request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    /**
     * Attempts to prepare the request for a retry. If there are no more attempts remaining in the
     * request's retry policy, a timeout exception is thrown.
     *
     * @param request The request to use.
     */
    private static void attemptRetry(String tag, Request2<?> request, NetworkError exception) throws NetworkError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry() runs, so both markers record the timeout in use for the failed
        // attempt.
        int oldTimeout = request.getTimeoutMs();

        try {
            // The policy throws when no attempts remain: the give-up marker is added and the error
            // rethrown, ending performRequest's loop. Otherwise this returns and the loop sends
            // again.
            retryPolicy.retry(exception);
        } catch (NetworkError e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", tag, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", tag, oldTimeout));
    }

    private byte[] readEntity(ResponseData responseData) throws IOException, NetworkError {
        // Sized from the reported length; the body is copied in chunks of up to 1024 bytes through
        // a pooled buffer.
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool, (int) responseData.length);
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            inputStream = responseData.stream;
            if (inputStream == null) {
                throw new NetworkError();
            }
            buffer = pool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // The stream is closed and both buffers go back to the pool whether reading succeeds
            // or throws; a failing close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    NetworkLog.error("Error occured when calling consumingContent");
                }
            }
            pool.returnBuf(buffer);
            bytes.close();
        }
    }


    private static void encodeParams(Request2<?> request) {

        Map<String, String> params = request.getParams();
        // POST parameters never go into the URL.
        if (request.getMethod().ordinal() == Request2.HttpMethod.POST.ordinal()) {
            return;
        }

        // A null or empty map leaves the URL untouched; pair order follows the map's iteration
        // order.
        if (params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder(request.getUrl());
            if (!request.getUrl().contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(Uri.encode(entry.getValue()));
                sb.append('&');
            }
            // Drops the & left after the last pair.
            if (sb.toString().endsWith("&")) {
                sb.deleteCharAt(sb.length() - 1);
            }

            request.setUrl(sb.toString());
        }
    }

}
