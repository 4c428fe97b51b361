/*
 * Sends blocking HTTP requests through one shared OkHttp client, and every call passes through its
 * StubServerInterceptor. Each public call builds a Request and hands it to execute, which returns
 * the whole body as text. An IOException is logged and returned as "", so callers cannot tell a
 * failed call from an empty body. appendSignedParams and postWithParams add a field sg computed by
 * NetworkUtils.sign over the params map, while getWithParams sends the params unsigned.
 */
package com.iqiyi.livechat.sdk.core.http;

import android.net.Uri;

import com.iqiyi.livechat.common.ChatLogger;
import com.iqiyi.livechat.common.NetworkUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.executor.impl.StubServerInterceptor;

/**
 * Blocking HTTP calls of the chat SDK; each returns the body text, or "" when the call fails.
 */
public class HttpTools {

    private static final HttpTools instance = new HttpTools();

    /**
     * Built once for the single static instance, so every call shares this client and its
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new StubServerInterceptor()).build();

    public static HttpTools getInstance() {
        return instance;
    }

    /**
     * Adds the params and their signature "sg" to the url's query.
     */
    public static String appendSignedParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // sg is appended after all params and is computed over the params map alone, not over any
        // query already in the url.
        builder.appendQueryParameter("sg", NetworkUtils.sign(params));
        return builder.toString();
    }

    public String get(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    public String getWithParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return get(builder.toString());
    }

    public String postWithParams(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty form field.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        form.add("sg", NetworkUtils.sign(params));
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    private String execute(Request request) {
        // try-with-resources closes the response after its body is read. The call blocks the
        // calling thread, and a non-2xx status still returns its body text.
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            // Only IOException is caught here; runtime exceptions from the call reach the caller.
            ChatLogger.logError("HttpTools", "request failed: " + e.getMessage());
            return "";
        }
    }
}
