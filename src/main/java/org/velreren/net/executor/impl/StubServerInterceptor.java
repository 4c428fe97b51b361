package org.velreren.net.executor.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property app.stub.server holds a stand-in server's address (unset in normal use),
 * requests go there instead, keeping path and query, with the original host in X-Original-Host.
 */
public class StubServerInterceptor implements Interceptor {
    public static final String PROPERTY = "app.stub.server";
    public static final String HOST_HEADER = "X-Original-Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        // The property is read on each request, so setting or clearing it takes effect without
        // rebuilding the client.
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        String query = url.encodedQuery();
        return chain.proceed(request.newBuilder()
                .url(server + url.encodedPath() + (query == null ? "" : "?" + query))
                .header(HOST_HEADER, url.host())
                .build());
    }

    /**
     * Opens url, or its stand-in server counterpart when the property is set.
     */
    public static HttpURLConnection open(String url) throws IOException {
        // Read on each call, as in intercept, so the property can change at run time.
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return (HttpURLConnection) new URL(url).openConnection();
        }
        URL original = new URL(url);
        // Only path and query carry over; the fragment and the original scheme and port do not.
        String query = original.getQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL(server + original.getPath()
                + (query == null ? "" : "?" + query)).openConnection();
        connection.setRequestProperty(HOST_HEADER, original.getHost());
        return connection;
    }
}
