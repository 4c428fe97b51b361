/*
 * Sends a request through the HttpExecutor, repeats it after each IOException until the attempts
 * run out or the request is canceled, and turns the ApiResponse into an ApiResult. toResult copies
 * the status, headers and cache fields. For stream requests it then keeps the body stream open;
 * otherwise readFully reads the body into bytes. The listener list is only stored here for
 * callers, and execute does not use it.
 */
package org.velreren.net.dispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.net.Request2;
import org.velreren.net.convert.StreamConverter;
import org.velreren.net.exception.CredentialsRequiredException;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.executor.HttpExecutor;
import org.velreren.net.response.ApiResponse;
import org.velreren.net.response.ApiResult;
import org.velreren.net.support.RequestListener;

/**
 * Runs a request through the executor, tries again on an I/O failure up to the request's retry
 * count, and reads the answer into an ApiResult. A status outside 2xx throws a NetworkException
 * that carries the result.
 */
public class HttpStack {
    private final HttpExecutor executor;
    /**
     * setRequestListeners swaps in a copy of the given list, while getRequestListeners returns
     * this live list, so changes made through the getter affect it.
     */
    private ArrayList<RequestListener> requestListeners = new ArrayList<RequestListener>();

    public HttpStack(HttpExecutor executor) {
        this.executor = executor;
    }

    public void setRequestListeners(List<RequestListener> listeners) {
        requestListeners = listeners == null ? new ArrayList<RequestListener>() : new ArrayList<RequestListener>(listeners);
    }

    public ArrayList<RequestListener> getRequestListeners() {
        return requestListeners;
    }

    public ApiResult execute(Request2<?> request) throws NetworkException {
        IOException failure = null;
        // Attempts run from 0 to getRetryCount inclusive, so a retry count of 2 allows up to 3
        // sends. If the request is already canceled, nothing is sent and the exception below is
        // built from a null failure.
        for (int attempt = 0; attempt <= request.getRetryCount() && !request.isCanceled(); attempt++) {
            try {
                // Each attempt passes the executor a new, empty header map.
                ApiResponse response = executor.execute(request, new HashMap<String, String>());
                return toResult(request, response);
            } catch (CredentialsRequiredException e) {
                // Goes straight back to the caller with no further attempt.
                throw e;
            } catch (IOException e) {
                failure = e;
                // Records each failed attempt on the request, for example attempt 0 failed:
                // followed by the exception text.
                request.addMarker("attempt " + attempt + " failed: " + e);
            }
        }
        throw new NetworkException(failure);
    }

    private ApiResult toResult(Request2<?> request, ApiResponse response) throws IOException, NetworkException {
        ApiResult result = new ApiResult();
        result.statusCode = response.statusCode;
        result.headers = response.headers;
        result.contentLength = response.contentLength;
        // Local time of reading, not a server date; ResponseHelper later copies it into the cache
        // entry's timestamp.
        result.cacheTimestamp = System.currentTimeMillis();
        if (response.headers != null) {
            result.etag = response.headers.get("ETag");
            result.lastModified = response.headers.get("Last-Modified");
        }
        // Stream bodies stay open and unread, so data stays null and whoever takes the result must
        // read and close the stream.
        if (request.isStreamRequest() || request.getResponseParser() instanceof StreamConverter) {
            result.stream = response.content;
            result.result = response.content;
        } else {
            result.data = readFully(response.content);
        }
        if (!result.isSuccess()) {
            if (result.data != null) {
                // Error bodies are decoded as UTF-8, whatever charset the headers name.
                result.content = new String(result.data, "UTF-8");
            }
            throw new NetworkException(result, "HTTP " + result.statusCode);
        }
        return result;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            // A missing body reads as zero bytes rather than null.
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
    }
}
