/*
 * Sends push pingbacks as fire-and-forget HTTP GET requests. Each report method stamps a type on
 * the entity and passes it to uploadPingBack, which drops entities without a message id.
 * postPingBack then builds a query-string URL from the entity, the device info and the stored app
 * and device ids, and enqueues it on a new OkHttp client. Results are only logged and never
 * retried. parseMessageId extracts the id from a JSON payload for the receiver.
 */
package com.iqiyi.push.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.DeviceInfo2;
import com.iqiyi.push.PushPrefs;
import com.iqiyi.push.log.PushLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;
import org.velreren.net.executor.impl.StubServerInterceptor;

public class PingBackManager {

    private static String host = "pingback.example";

    public static PingBackManager instance = null;

    private PingBackManager() {

    }

    /**
     * Lazy singleton creation; synchronized so that two concurrent first calls cannot create two
     * instances.
     */
    public synchronized static PingBackManager getInstance() {
        if (instance == null) {
            instance = new PingBackManager();
        }
        return instance;
    }

    public void reportNotificationClick(final Context context, final PingBackEntity pe) {
        if (pe != null) {
            // Type "5" marks a click and replaces whatever type the entity held.
            pe.setPingbackType("5");
            uploadPingBack(context, pe);
        }
    }

    public void reportImPush(final Context context, final PingBackEntity pe) {
        if (pe != null) {
            pe.setPingbackType("1");
            uploadPingBack(context, pe);
        }
    }

    public void uploadPingBack(final Context context, final PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            PushLogger.logDebug("PhoneMessagePingBack",
                    "upLoadPushMessagePingBack: pingback entity is null");
            return;
        }

        if (TextUtils.isEmpty(pingBackEntity.getMessageId())) {
            PushLogger.logDebug("PhoneMessagePingBack",
                    "upLoadPushMessagePingBack: msgid is null");
            return;
        }

        // Only entities with a non-empty id get this far.
        postPingBack(context, pingBackEntity);
    }

    public void postPingBack(final Context context, final PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            return;
        }

        PushLogger.logDebug("PhoneMessagePingBack",
                "upLoadPushMessagePingBack: msgid is ",
                pingBackEntity.getMessageId(),
                "; sdk is ",
                pingBackEntity.getSdk(),
                "; type is ",
                pingBackEntity.getPingbackType());

        // Each value becomes its own query parameter, which HttpUrl percent-encodes. p_time is the
        // current epoch time in milliseconds, and missing app id or device id preferences fall
        // back to 0 and an empty string.
        HttpUrl httpUrl = new HttpUrl.Builder().scheme("http").host(host).addPathSegments("v5/mbd/push")
                .addQueryParameter("p_type", pingBackEntity.getPingbackType())
                .addQueryParameter("m_id", pingBackEntity.getMessageId())
                .addQueryParameter("os", DeviceInfo2.getOsInfo())
                .addQueryParameter("ua_model", DeviceInfo2.getModel())
                .addQueryParameter("p_channel", pingBackEntity.getSdk())
                .addQueryParameter("a_id", String.valueOf(PushPrefs.getInt(context, "key_app_id", 0)))
                .addQueryParameter("p_time", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("u", String.valueOf(PushPrefs.getString(context, "key_device_id", "")))
                .addQueryParameter("p1", "gphone").build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new StubServerInterceptor()).build();

        final Call call = okHttpClient.newCall(new Request.Builder().url(httpUrl).build());
        // enqueue runs the request on OkHttp's dispatcher threads and returns at once, so the
        // broadcast path never blocks.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                // 失败忽略
                PushLogger.logDebug("PhoneMessagePingBack", "push pingback onFailure:  " + e.getMessage());
            }

            @Override
            public void onResponse(Call finishedCall, Response ac) throws IOException {
                // 成功忽略
                PushLogger.logDebug("PhoneMessagePingBack", "push pingback send  Success");
            }
        });
    }

    /**
     * Expects a JSON object whose nested "message" object holds "id"; for example,
     * {"message":{"id":"42"}} gives "42". It returns null for empty input, invalid JSON or a
     * missing "message" object, and an empty string when "message" has no id.
     */
    public static String parseMessageId(final String msg) {
        String id = null;

        if (!TextUtils.isEmpty(msg)) {

            try {
                // parse "message"
                JSONObject json = new JSONObject(msg);
                json = json.optJSONObject("message");
                if (json != null) {
                    id = json.optString("id", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

}
