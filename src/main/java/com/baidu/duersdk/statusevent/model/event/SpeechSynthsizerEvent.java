/*
 * Serialises a speech synthesis event into the common header plus a payload of token and
 * offset_ms, the same JSON shape AudioPlayerEvent produces.
 */
package com.baidu.duersdk.statusevent.model.event;

import org.json.JSONObject;

public class SpeechSynthsizerEvent extends BaseEvent {

    private String token = "";
    /**
     * The offset is kept as a String and written verbatim as the payload's offset_ms value, so it
     * appears as a JSON string. It starts empty.
     */
    private String offset_ms = "";

    @Override
    public JSONObject getJson() {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("namespace", headerNameSpace);
            header.put("name", headerName);
            header.put("message_id", messageId);

            payload.put("token", token);
            payload.put("offset_ms", offset_ms);

            result.put("header", header);
            result.put("payload", payload);

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so a caller always gets an object back, though
            // it may lack the header or payload.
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

    public String getOffset_ms() {
        return offset_ms;
    }

    public void setOffset_ms(String offset_ms) {
        this.offset_ms = offset_ms;
    }
}
