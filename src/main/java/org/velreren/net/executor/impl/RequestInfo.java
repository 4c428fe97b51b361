/*
 * Snapshot of an outgoing OkHttp Request paired with its Request2, the type RequestInfoFormatter
 * describes. URL, parsed Uri and method are captured at construction; headers are copied on the
 * first getHeaders call and cached.
 */
package org.velreren.net.executor.impl;

import android.net.Uri;

import okhttp3.Request;

import org.velreren.net.Request2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestInfo {
    private Request request;
    private String url;
    private String method;
    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private Uri uri;
    private Map<String, String> bodyParams;
    private Request2 apiRequest;
    private Map<String, String> cachedQueryParams;
    private Map<String, String> cachedExtraParams;
    private Map<String, String> cachedBodyParams;

    /**
     * Package-private, so only code in this package creates instances.
     */
    RequestInfo(Request request, Request2 apiRequest) {
        init(request, apiRequest);
    }

    /**
     * Clears the lazy header cache; the Uri is parsed from the same URL string OkHttp normalized.
     */
    private void init(Request request, Request2 apiRequest) {
        this.request = request;
        this.apiRequest = apiRequest;
        this.url = request.url().toString();
        this.uri = Uri.parse(this.url);
        this.method = request.method();
        this.headers = null;
        this.queryParams = null;
        this.bodyParams = null;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // Built once; a header name repeated in the request keeps only its last value, and the
        // returned unmodifiable view reflects this cache.
        if (headers == null) {
            headers = new HashMap<>();
            for (int i = 0; i < request.headers().size(); i++) {
                headers.put(request.headers().name(i), request.headers().value(i));
            }
        }
        return Collections.unmodifiableMap(headers);
    }

    public Map<String, String> getQueryParams() {
        return this.cachedQueryParams;
    }

    public Map<String, String> getBodyParams() {
        return this.cachedBodyParams;
    }

    public Map<String, String> getExtraParams() {
        return this.cachedExtraParams;
    }
    
    /**
     * Copies form params only for POST; other methods or null params give an empty map, never
     * null.
     */
    private Map<String, String> extractPostParams(Request2 apiRequest) {
        Map<String,String> params = new HashMap<>();
        if (apiRequest.getMethod().equals(Request2.HttpMethod.POST)){
            if (apiRequest.getFormParams()!=null){
                params.putAll(apiRequest.getFormParams());
            }
        }
        return params;
    }
}
