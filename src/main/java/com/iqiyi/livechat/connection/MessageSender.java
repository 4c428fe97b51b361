package com.iqiyi.livechat.connection;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.livechat.sdk.core.http.ApiResponse;
import com.iqiyi.livechat.sdk.core.http.HttpTools;
import com.iqiyi.livechat.sdk.core.http.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a chat message to the room over HTTP, off the calling thread; the callback gets the
 * server's answer, or null when there is none.
 */
public class MessageSender {

    private static final String SEND_URL = "http://chat.example/apis/msg/send_msg.action";

    public static void sendMessage(Context context, final Map<String, String> params, final ResponseCallback callback) {
        // Each call starts a new thread because postWithParams blocks until the server answers.
        new Thread() {
            public void run() {
                String response = HttpTools.getInstance().postWithParams(SEND_URL, params);
                ApiResponse result = null;
                // HttpTools returns "" when the call fails. That, and a body that is not JSON,
                // both reach the callback as null.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        result = new ApiResponse(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback runs on this background thread, not on the caller's thread.
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        }.start();
    }
}
