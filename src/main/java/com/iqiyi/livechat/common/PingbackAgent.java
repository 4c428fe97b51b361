/*
 * Sends fire-and-forget HTTP GET requests through the shared Volley queue, and builds one such
 * request to report a connection error with device and network details as query parameters.
 * Responses and errors are only written to the log, so callers get no result.
 */
package com.iqiyi.livechat.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iqiyi.livechat.connection.LiveChatClient;
import com.iqiyi.livechat.http.VolleyQueue;

public class PingbackAgent {

    public static void sendRequest(Context context, String url, final String tag) {
        // Method 0 is Volley's GET; both listeners capture tag so either outcome is logged under
        // the caller's tag.
        final StringRequest req = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ChatLogger.logError(tag, "Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ChatLogger.logError(tag, "RespError: " + error.getMessage());
            }
        });
        // Tagging with the same string lets the queue cancel these requests together by tag.
        req.setTag((Object) tag);
        VolleyQueue.getInstance(context).addToRequestQueue(req);
    }

    public static void reportConnectionError(Context ctx, String errorCode, String pa, String reason) {

        // Any exception while building or queuing is printed and swallowed, so a failed report
        // never reaches the caller.
        try {

            final String pingbackUrl = "http://pingback.example/v5/zblts/connerr";

            String url = pingbackUrl;
            String channel = "2_22_222";

            Uri.Builder b = Uri.parse(url).buildUpon();
            b.appendQueryParameter("p1", channel);
            b.appendQueryParameter("u", pa);
            b.appendQueryParameter("pu", "");
            b.appendQueryParameter("os", Build.VERSION.RELEASE);
            b.appendQueryParameter("v", LiveChatClient.getExtraInfo());
            b.appendQueryParameter("ec", errorCode);
            // Sent as the decimal number from getNetworkType.
            b.appendQueryParameter("net_work", String.valueOf(NetworkUtils.getNetworkType(ctx)));
            b.appendQueryParameter("sdkver", Integer.toString(5));
            b.appendQueryParameter("reason", reason);
            url = b.toString();
            ChatLogger.logError("PingbackAgent", "Request: " + url);
            sendRequest(ctx, url, "PingbackAgent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
