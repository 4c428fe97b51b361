/*
 * Serialises an alert event as a header and a payload. The header takes namespace, name and
 * message_id from BaseEvent, and the payload holds only the alert token.
 */
package com.baidu.duersdk.statusevent.model.event;

import org.json.JSONObject;

public class AlertEvent extends BaseEvent {
    private String token = "";

    @Override
    public JSONObject getJson() {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("namespace", headerNameSpace);
            header.put("name", headerName);
            header.put("message_id", messageId);

            // token defaults to the empty string, so the payload has this key unless a caller sets
            // it to null.
            payload.put("token", token);

            result.put("header", header);
            result.put("payload", payload);

        } catch (Exception e) {
            // Any failure is printed, and the partly built result is returned rather than thrown.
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
}
