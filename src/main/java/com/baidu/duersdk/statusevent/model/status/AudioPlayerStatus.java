/*
 * Holds the audio player's reported status as three strings and writes them into a new JSON object
 * under the keys token, offset_ms and player_activity.
 */
package com.baidu.duersdk.statusevent.model.status;

import org.json.JSONObject;

public class AudioPlayerStatus extends BaseStatus {
    String token = "";
    String offsetMs = "";
    /**
     * Activity starts as IDLE while token and offset start empty, so an untouched instance still
     * writes all three keys.
     */
    String playerActivity = "IDLE";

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

    public String getPlayerActivity() {
        return playerActivity;
    }

    public void setPlayerActivity(String playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        // A failed put is only printed, and the object is returned with whatever keys were added
        // before the failure.
        try {
            json.put("token", token);
            json.put("offset_ms", offsetMs);
            json.put("player_activity", playerActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
