/*
 * Builds a push message from either a JSON string or a JSONObject, filling title, content, time,
 * type and an id taken from a nested "message" object. Parse failures are logged and swallowed, so
 * bad input leaves the fields at their defaults (empty strings, 0 and -1) instead of throwing.
 */
package com.iqiyi.push.entity;

import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage{

    private static final String TAG = "PushMessageEntity";

    // 标题
    private String title = "";

    // 内容
    private String content = "";

    // 消息时间
    private long time = 0L;

    // 消息类型
    private int type = -1;

    private String id = "";

    public PushMessage(final String message) {


        parseText(message);
    }

    public PushMessage(JSONObject json) {

        parseJson(json);
    }

    /**
     * 获取notification title
     *
     * @return
     */
    public String getId() {

        return id;
    }

    public String getTitle() {

        return title;
    }

    @Override
    public String toString() {


        // The parts are joined with empty separators, so title "a", content "b", type 1 and time 5
        // give "ab15".
        return ""
                + title
                + ""
                + content
                + ""
                + type
                + ""
                + time;
    }

    /**
     * 构造PushMessage对象
     *
     * @param message
     */
    private void parseText(final String message) {

        // Null or empty text is skipped without logging, leaving every field at its default.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                parseJson(jsonObject);
            } catch (JSONException e) {

                Logger.logTagged(TAG, "parsePushMessage e = " + e);
                e.printStackTrace();

            } catch (Exception e) {

                Logger.logTagged(TAG, "parsePushMessage e = " + e);
                e.printStackTrace();
            }
        }
    }

    private void parseJson(JSONObject message) {

        try {

            // A null object is ignored, and the opt calls return their fallback value instead of
            // throwing when a key is missing.
            if (message != null) {

                title = message.optString("", "");

                content = message.optString("", "");

                time = message.optLong("", 0);

                type = message.optInt("", -1);

                // The id is read only from the nested message object; if that is absent or not an
                // object, id stays empty.
                JSONObject inner = message.optJSONObject("message");
                if (inner != null) {
                    id = inner.optString("id", "");
                }

                // Concatenating the object calls toString, so the log line shows title, content,
                // type and time.
                Logger.logTagged(TAG, "parsePushMessage result = " + PushMessage.this);
            }
        } catch (Exception e) {

            Logger.logTagged(TAG, "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

}
