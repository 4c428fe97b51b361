/*
 * Carries speech synthesizer status as three private strings, all empty by default, and writes
 * them under the same token, offset_ms and player_activity keys as the audio player model.
 */
package com.baidu.duersdk.statusevent.model.status;

import org.json.JSONObject;

public class SpeechSynthesizerStatus extends BaseStatus {
    private String token = "";
    private String offsetMs = "";
    /**
     * Unlike the audio player model, activity starts empty rather than IDLE.
     */
    private String playerActivity = "";

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        // Put errors are printed and swallowed, so a partly filled object can still be returned.
        try {
            json.put("token", token);
            json.put("offset_ms", offsetMs);
            json.put("player_activity", playerActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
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

    public String getPlayerActivity() {
        return playerActivity;
    }

    public void setPlayerActivity(String playerActivity) {
        this.playerActivity = playerActivity;
    }
}
