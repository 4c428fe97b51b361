package com.iqiyi.push.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.DeviceInfo2;
import com.iqiyi.push.PushPrefs;
import com.iqiyi.push.log.PushLogger;

import d.aa;
import d.ac;
import d.e_2;
import d.f;
import d.t;
import d.x;

import java.io.IOException;

import org.json.JSONObject;

public class PingBackManager {

    private static String host = "pingback.example";

    /**
     * Created lazily under getInstance's class lock. The field is public and not volatile, so read
     * it through getInstance.
     */
    public static PingBackManager instance = null;

    private PingBackManager() {

    }

    public synchronized static PingBackManager getInstance() {
        if (instance == null) {
            instance = new PingBackManager();
        }
        return instance;
    }

    public void reportNotificationClick(final Context context, final PingBackEntity pe) {
        if (pe != null) {
            // Overwrites the entity's default type "0". Clicks use "5" and IM pushes use "1".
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

    /**
     * Entities without a message id are logged and dropped, so no request goes out for them.
     */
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

        // p_time is in milliseconds. When the preferences are unset, a_id is sent as "0" and u as
        // an empty string.
        t httpUrl = new t.a_2().a("http").d(host).e("v5/mbd/push")
                .a("p_type", pingBackEntity.getPingbackType())
                .a("m_id", pingBackEntity.getMessageId())
                .a("os", DeviceInfo2.getOsInfo())
                .a("ua_model", DeviceInfo2.getModel())
                .a("p_channel", pingBackEntity.getSdk())
                .a("a_id", String.valueOf(PushPrefs.getInt(context, "key_app_id", 0)))
                .a("p_time", String.valueOf(System.currentTimeMillis()))
                .a("u", String.valueOf(PushPrefs.getString(context, "key_device_id", "")))
                .a("p1", "gphone").c();

        x okHttpClient = new x();

        final e_2 call = okHttpClient.a(new aa.a_2().a(httpUrl).d());
        // The call is asynchronous and both outcomes are only logged. A failed pingback is never
        // retried.
        call.a(new f() {
            @Override
            public void onFailure(e_2 failedCall, IOException e) {
                // 失败忽略
                PushLogger.logDebug("PhoneMessagePingBack", "push pingback onFailure:  " + e.getMessage());
            }

            @Override
            public void onResponse(e_2 finishedCall, ac ac) throws IOException {
                // 成功忽略
                PushLogger.logDebug("PhoneMessagePingBack", "push pingback send  Success");
            }
        });
    }

    /**
     * Returns null for an empty body, non-JSON input or a missing "message" object. Returns ""
     * when "message" has no id. Callers treat both as absent via TextUtils.isEmpty. Example:
     * {"message":{"id":"42"}} gives "42".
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
