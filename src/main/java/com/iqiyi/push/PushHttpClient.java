/*
 * Sends GET requests asynchronously on one OkHttpClient per instance; every call first passes
 * through StubServerInterceptor, and results go to the caller's Callback.
 */
package com.iqiyi.push;

import android.content.Context;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velreren.net.executor.impl.StubServerInterceptor;

/**
 * Sends the push service's GET requests.
 */
public class PushHttpClient {

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new StubServerInterceptor()).build();

    public void sendRequest(Context context, String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
