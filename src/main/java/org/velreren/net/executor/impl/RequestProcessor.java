package org.velreren.net.executor.impl;

import android.text.TextUtils;

import okhttp3.Request;

import org.velreren.net.Request2;

/**
 * Lets the request's RequestInfoFormatter rewrite the url that is sent.
 */
public class RequestProcessor {

    public static Request process(Request request, Request2<?> apiRequest) {
        String url = apiRequest.getResponseInterceptor().describe(new RequestInfo(request, apiRequest));
        // A null or empty url from the formatter keeps the request as it was.
        return TextUtils.isEmpty(url) ? request : request.newBuilder().url(url).build();
    }
}
