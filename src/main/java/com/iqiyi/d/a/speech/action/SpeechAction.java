/*
 * Describes one action the assistant took as an action name plus a content string. Instances are
 * built through the static factories, and toJson turns each one into an element of
 * DialogReporter's actions array.
 */
package com.iqiyi.d.a.speech.action;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechAction {

    /**
     * Package-private and set only by the factories below.
     */
    String action;
    String content;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            // org.json drops a key put with a null value, so speak(null) serialises with only
            // "action".
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static SpeechAction speak(String content) {
        SpeechAction speech = new SpeechAction();
        speech.action = "speak";
        speech.content = content;
        return speech;
    }

    public static SpeechAction playVideo(String content) {
        SpeechAction speech = new SpeechAction();
        speech.action = "video";
        speech.content = content;
        return speech;
    }

    public static SpeechAction playMusic(String content) {
        SpeechAction speech = new SpeechAction();
        speech.action = "music";
        speech.content = content;
        return speech;
    }

    public static SpeechAction selectItem(String content) {
        SpeechAction speech = new SpeechAction();
        speech.action = "select";
        speech.content = content;
        return speech;
    }

    public static SpeechAction seek(boolean to, int pos) {
        SpeechAction speech = new SpeechAction();
        speech.action = "seek";
        // The flag picks absolute or relative: seek(true, 30) gives "to 30", seek(false, -10)
        // gives "by -10".
        speech.content = (to ? "to " : "by ") + pos;
        return speech;
    }

    public static SpeechAction setVolume(boolean to, float vol) {
        SpeechAction speech = new SpeechAction();
        speech.action = "volume";
        // The float is appended by string concatenation, so setVolume(true, 0.5f) gives "to 0.5".
        speech.content = (to ? "to " : "by ") + vol;
        return speech;
    }

    public static SpeechAction mute(boolean mute) {
        SpeechAction speech = new SpeechAction();
        speech.action = "mute";
        // Content is the text "true" or "false".
        speech.content = String.valueOf(mute);
        return speech;
    }

    public static SpeechAction previous() {
        SpeechAction speech = new SpeechAction();
        speech.action = "previous";
        // An empty string rather than null keeps the "content" key in the JSON.
        speech.content = "";
        return speech;
    }

    public static SpeechAction next() {
        SpeechAction speech = new SpeechAction();
        speech.action = "next";
        speech.content = "";
        return speech;
    }
}
