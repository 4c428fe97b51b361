package com.iqiyi.push;

import android.content.Context;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends the push service's GET requests. When the system property app.stub.server names a
 * stand-in server, requests go there with the original host in X-Original-Host.
 */
public class PushHttpClient {

    private final OkHttpClient client = new OkHttpClient();

    public void sendRequest(Context context, String url, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        String stubServer = System.getProperty("app.stub.server");
        if (stubServer != null && !stubServer.isEmpty()) {
            HttpUrl original = HttpUrl.get(url);
            HttpUrl stub = HttpUrl.get(stubServer);
            builder.url(original.newBuilder().scheme(stub.scheme()).host(stub.host()).port(stub.port()).build())
                    .header("X-Original-Host", original.host());
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
