/*
 * Wraps one recognised utterance with its Duer result and intent JSON, classifies it, and
 * serialises it for two server requests. parse checks the intent: for audio playback intents it
 * takes the stream URL from the first directive and sets type 1 with that URL as payload, and
 * everything else becomes type 0 with an empty payload. toPostJson builds a small text post keyed
 * by device id and time. toSubmitJson bundles the message id, result, raw text, screen and
 * playback state, and the user identity from SpeechConfig. Type and payload only hold meaningful
 * values after parse has run.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.iqiyi.voiceassistant.UserProfile;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.player.control.ScreenInfo;
import com.iqiyi.homeai.stat.StatLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputMessage {
    private final String raw;
    private final String messageId;

    private String text;
    private String payload;
    /**
     * 0 means unknown and 1 means an audio stream URL in payload; it stays 0 until parse runs.
     */
    private int type;

    private boolean parsed;
    private JSONObject resultJson, intentJson;

    public InputMessage(Context context, String raw, JSONObject resultJson, JSONObject intentJson, String text) {
        // Fixed at construction as device id plus current millis, so two messages built in the
        // same millisecond on one device get the same id.
        messageId = buildMessageId(context);
        this.raw = raw;
        this.text = text;
        this.intentJson = intentJson;
        this.parsed = false;
        this.resultJson = resultJson;
    }

    public void parse() {
        // Repeat calls return at once, keeping the first classification. resultJson and intentJson
        // must be non-null, or the optString calls below throw.
        if (parsed) return;

        String id = resultJson.optString("bot_id", ""), intent = intentJson.optString("intent", "");
        // The bot id is only logged; classification depends solely on the intent.
        StatLog.logError("InputMessage", "from bot: " + id);
        // The six playback intents are matched case-insensitively; any other intent falls through
        // to the unknown type.
        if ("audio.music.play".equalsIgnoreCase(intent) ||
                "audio.music.next".equalsIgnoreCase(intent) ||
                "audio.music.continue".equalsIgnoreCase(intent) ||
                "audio.live.play".equalsIgnoreCase(intent) ||
                "audio.unicast.play".equalsIgnoreCase(intent) ||
                "audio.unicast.next".equalsIgnoreCase(intent)) {
            JSONArray directives = resultJson.optJSONArray("directives");
            if (directives != null && directives.length() > 0) {
                JSONObject directive = directives.optJSONObject(0);
                if (directive != null) {
                    try {
                        // optJSONObject returns null for a missing key, so a gap at any level
                        // throws NullPointerException. The catch below handles it, parsed stays
                        // false, and markUnknown applies. A present stream with no url gives type
                        // 1 with an empty payload.
                        String url = directive.optJSONObject("payload").optJSONObject("audio_item").optJSONObject("stream").optString("url");
                        setType(1, url);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        // should fallback to unknown type
                    }
                }
            }
        }

        // Ensures every parse ends classified, covering other intents, missing or empty
        // directives, and the caught failures above.
        if (!parsed) markUnknown();
    }

    private void setType(int type, String payload) {
        // The first classification wins; later attempts only log and change nothing.
        if (parsed) {
            StatLog.logError("InputMessage", "type is already specified, can't parse another json");
            return;
        }

        this.payload = payload;
        this.type = type;
        parsed = true;
    }

    private void markUnknown() {
        setType(0, "");
    }

    public JSONObject toPostJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            String deviceId = SpeechConfig.getDeviceId(context);
            // Built from the current time again, so postId generally differs from messageId for
            // the same message.
            params.put("postId", deviceId + "_" + System.currentTimeMillis());
            params.put("text", text);
            params.put("deviceId", deviceId);
            String userId = SpeechConfig.getUserId();
            // A null or empty user id is sent as "1" so the field is never blank.
            if (TextUtils.isEmpty(userId)) {
                params.put("userId", "1");
            } else {
                params.put("userId", userId);
            }
            json.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject toSubmitJson(Context context, PlaybackContext playbackContext) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", messageId);
            json.put("source", SpeechConfig.getClientKey());
            json.put("result", resultJson);
            json.put("raw", raw);

            JSONObject environment = new JSONObject();
            // Screen state is sent as 1 for on and 0 for off.
            environment.put("screen", ScreenInfo.getInstance(context).isScreenOn() ? 1 : 0);
            // Optional parts are left out rather than sent as null: client without a playback
            // context, and likewise profile and location when unset.
            if (playbackContext != null)
                environment.put("client", playbackContext.toJson());
            json.put("environment", environment);

            JSONObject user = new JSONObject();
            user.put("uid", SpeechConfig.getUserId());
            user.put("authcookie", SpeechConfig.getAuthCookie());
            user.put("device_id", SpeechConfig.getDeviceId(context));
            UserProfile profile = SpeechConfig.getUserProfile();
            if (profile != null)
                user.put("profile", profile.toJson());
            Location location = SpeechConfig.getLocation();
            if (location != null)
                user.put("location", location.getLatitude() + "," + location.getLongitude());
            json.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String buildMessageId(Context context) {
        return SpeechConfig.getDeviceId(context) + "_" + System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    public String getPayload() {
        // Never returns null; it is empty before parse and for the unknown type.
        return payload == null ? "" : payload;
    }

    public String getRaw() {
        return raw;
    }

    public String getText() {
        return text;
    }

    public String getMessageId() {
        return messageId;
    }
}
