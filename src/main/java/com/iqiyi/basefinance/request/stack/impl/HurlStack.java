/*
 * Runs a Request2 through HttpRequest and copies the result into ResponseData. performRequest
 * picks GET or POST via createHttpRequest, applies timeouts from the request's RetryPolicy, merges
 * headers, writes POST params as a form body, then reads code, stream, length and headers. The
 * returned stream is still open and is left for the caller to read and close.
 */
package com.iqiyi.basefinance.request.stack.impl;

import android.content.Context;

import com.iqiyi.basefinance.request.HttpRequest;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.RequestQueue;
import com.iqiyi.basefinance.request.error.AuthFailureError;
import com.iqiyi.basefinance.request.response.ResponseData;
import com.iqiyi.basefinance.request.stack.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HurlStack implements HttpStack {

    /**
     * Both arguments are accepted for the factory signature and are not stored.
     */
    public HurlStack(Context context, RequestQueue.Delivery delivery) {
    }


    @Override
    public ResponseData performRequest(Request2<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpRequest httpRequest = createHttpRequest(request);
        // Timeouts are read per attempt, so they include any backoff RetryPolicy.retry has
        // applied: with the 0.5 multiplier, 6000 ms becomes 9000 after one retry.
        httpRequest.readTimeout(request.getRetryPolicy().getReadTimeoutMs());
        httpRequest.connectTimeout(request.getRetryPolicy().getConnTimeoutMs());
        httpRequest.disableCaches();
        httpRequest.enableUncompress();
        // HttpRequest.headers replaces its map, so both sets go into one map.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // putAll runs after the request headers are copied, so an additional header with the same
        // name overrides the request's value.
        if (null != additionalHeaders) {
            headers.putAll(additionalHeaders);
        }
        httpRequest.headers(headers);

        // Params are sent only for POST; for GET the map is ignored here.
        Map<String, String> body = request.getParams();
        // 添加body
        if (request.getMethod() == Request2.HttpMethod.POST && null != body) {
            httpRequest.form(body);
        }

        // The status code, body stream, length and headers (first value of each, names matched
        // in any case) are copied into ResponseData for the caller to consume.
        ResponseData responseData = new ResponseData(httpRequest.code());
        responseData.stream = httpRequest.stream();
        responseData.length = httpRequest.contentLength();
        Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : httpRequest.headers().entrySet()) {
            // Null names are skipped because a TreeMap ordered by CASE_INSENSITIVE_ORDER throws on
            // a null key.
            if (header.getKey() != null) {
                // Only the first value is kept for headers that appear more than once.
                responseHeaders.put(header.getKey(), header.getValue().get(0));
            }
        }
        responseData.headers = responseHeaders;
        responseData.contentType = responseHeaders.get("Content-Type");
        responseData.etag = responseHeaders.get("ETag");
        return responseData;
    }

    /**
     * Any method other than GET reaches the default label and falls through into the POST case, so
     * it is sent as POST.
     */
    private HttpRequest createHttpRequest(Request2<?> request) {
        HttpRequest httpRequest;
        switch (request.getMethod()) {
            default:
                // 当出现其他请求的时候默认当做POST处理
            case POST:
                httpRequest = HttpRequest.post(request.getUrl());
                break;
            case GET:
                httpRequest = HttpRequest.get(request.getUrl());
                break;

        }
        return httpRequest;
    }
}
