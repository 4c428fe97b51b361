/*
 * Serialises a speaker event as a header of namespace, name and message_id, plus a payload with a
 * single numeric volume.
 */
package com.baidu.duersdk.statusevent.model.event;

import org.json.JSONObject;

public class SpeakerEvent extends BaseEvent {
    /**
     * No range check is applied, so any int, including a negative one, goes straight into the
     * payload. It starts at 0.
     */
    private int volume = 0;

    @Override
    public JSONObject getJson() {
        JSONObject result = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("namespace", headerNameSpace);
            header.put("name", headerName);
            header.put("message_id", messageId);

            payload.put("volume", volume);
            result.put("header", header);
            result.put("payload", payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
