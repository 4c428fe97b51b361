/*
 * Serialises an audio player event into a header of namespace, name and message_id and a payload
 * of token and offset_ms.
 */
package com.baidu.duersdk.statusevent.model.event;

import org.json.JSONObject;

public class AudioPlayerEvent extends BaseEvent {
    private String token = "";
    /**
     * The playback offset is held as a String, so offset_ms is written as a JSON string, not a
     * number.
     */
    private String offsetMs = "";

    @Override
    public JSONObject getJson() {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("namespace", headerNameSpace);
            header.put("name", headerName);
            // messageId has no default in BaseEvent. While it is null, put leaves message_id out
            // of the header instead of failing.
            header.put("message_id", messageId);

            payload.put("token", token);
            payload.put("offset_ms", offsetMs);

            result.put("header", header);
            result.put("payload", payload);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOffsetMs() {
        return offsetMs;
    }

    public void setOffsetMs(String offsetMs) {
        this.offsetMs = offsetMs;
    }
}
