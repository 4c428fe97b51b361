/*
 * Serialises a system event into the common header plus an optional payload of bot id and action.
 * Fields that are empty are left out.
 */
package com.baidu.duersdk.statusevent.model.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class SystemEvent extends BaseEvent {
    String botId = "";
    String action = "";

    @Override
    public JSONObject getJson() {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("namespace", headerNameSpace);
            header.put("name", headerName);
            header.put("message_id", messageId);

            // The header is added before the payload is built, so the result carries it whether or
            // not any payload follows.
            result.put("header", header);

            // TextUtils.isEmpty treats both null and "" as absent, so unset fields never appear.
            if (!TextUtils.isEmpty(botId)) {
                payload.put("id", botId);
            }
            if (!TextUtils.isEmpty(action)) {
                payload.put("action", action);
            }
            // The payload key is added only when id or action is present. For example, botId "x"
            // with an empty action gives payload {"id":"x"}, and both empty gives no payload key.
            if (payload.length() != 0) {
                result.put("payload", payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
