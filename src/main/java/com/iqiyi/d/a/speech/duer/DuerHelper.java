/*
 * Sends text queries to the Duer SDK and routes each asynchronous reply back to the callback that
 * asked for it. init must run first: it starts a private handler thread and, on that thread,
 * initialises the SDK with the Duer auth from SpeechConfig and registers this object as the
 * message listener. query either replays a result stored earlier by cacheResult for the same text,
 * or sends a message; once the send succeeds, the client message id is mapped to the callback.
 * messageReceive looks up that id and passes the reply to dispatchResult on the handler thread.
 * dispatchResult extracts the result, the NLU block and a speak text.
 */
package com.iqiyi.d.a.speech.duer;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IReceiveMessageListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.voiceassistant.SdkHelper;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.homeai.stat.StatLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuerHelper implements IReceiveMessageListener {
    private static volatile DuerHelper instance;
    private Context context;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Keyed by client message id; entries are removed when their reply arrives, so each callback
     * gets at most one reply through messageReceive.
     */
    private Map<String, ResultCallback> pendingCallbacks = new HashMap<>();
    /**
     * Keyed by the exact spoken text; each entry is consumed by the first query with that text.
     */
    private Map<String, JSONObject> pendingResults = new HashMap<>();

    private static final String[] fallbackTexts = {"为你找到以下内容", "没能找到你要的内容，不如试试别的吧"};

    public static DuerHelper getInstance() {
        if (instance == null) {
            synchronized (DuerHelper.class) {
                if (instance == null) {
                    instance = new DuerHelper();
                }
            }
        }
        return instance;
    }

    private DuerHelper() {
    }

    /**
     * getDuerAuth throws if Duer auth is unset, but that happens on the handler thread, not in the
     * caller. The cast needs the application context to be an Application instance.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        handlerThread = new HandlerThread("DuerHelper");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SdkHelper.Options auth = SpeechConfig.getDuerAuth();
                DuerSDKFactory.getDuerSDK().initSDK((Application) DuerHelper.this.context, auth.name, auth.value);
                AppLogger.setDEBUG(SpeechConfig.isOfflineMode());
                DuerSDKFactory.getDuerSDK().getMessageEngine().setReceiveMessageListener(DuerHelper.this);
            }
        });
    }

    public void clearCallbacks() {
        // Replies that later arrive for cleared ids find no callback and are dropped in
        // messageReceive.
        pendingCallbacks.clear();
    }

    public boolean isValidQuery(String query) {
        // False for null or empty text and for an exact match with either fixed fallback text in
        // the array.
        if (TextUtils.isEmpty(query)) return false;
        for (String fallbackText : fallbackTexts)
            if (query.equals(fallbackText)) return false;
        return true;
    }

    public void query(final String query, final ResultCallback callback) {
        // remove makes a cached result serve only one query; the same text asked again goes to the
        // SDK.
        final JSONObject cached = pendingResults.remove(query);
        if (cached != null) {
            // Posted instead of called directly, so cached and live results both reach the
            // callback on the handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StatLog.logError("PROFILE", "Received Result from Duer");
                    try {
                        StatLog.logError("DuerVerbose", cached.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dispatchResult(cached, callback);
                }
            });
            return;
        }

        SendMessageData sendMessageData = new SendMessageData();
        sendMessageData.setQuery(query);
        sendMessageData.setLocalSystemName("wgs84");
        Location location = SpeechConfig.getLocation();
        // Without a known location, fixed default coordinates are sent; real coordinates are
        // narrowed from double to float.
        if (location == null) {
            StatLog.logError("DuerHelper", "no gps info, use mock ones");
            sendMessageData.setLocalLatitude(31.23f);
            sendMessageData.setLocalLongitude(121.47f);
        } else {
            sendMessageData.setLocalLatitude((float) location.getLatitude());
            sendMessageData.setLocalLongitude((float) location.getLongitude());
        }

        StatLog.logError("PROFILE", "Send to Duer");
        DuerSDKFactory.getDuerSDK().getMessageEngine().sendMessage(sendMessageData, new ISendMessageFinishListener() {
            @Override
            public void messageSendStatus(MSG_SENDSTATUS msg_sendstatus, DuerMessage duerMessage, JSONObject jsonObject) {
                // On a failed send the callback gets the SDK's JSON text. On success it is
                // registered only when the message has a client id, since without one no reply can
                // be matched back to it.
                if (msg_sendstatus == MSG_SENDSTATUS.MSG_SENDFAILURE)
                    callback.onError(jsonObject.toString(), null);
                else {
                    StatLog.logError("PROFILE", "Sent to Duer");
                    if (duerMessage != null && !TextUtils.isEmpty(duerMessage.getClient_msg_id()))
                        pendingCallbacks.put(duerMessage.getClient_msg_id(), callback);
                }
            }
        });
    }

    @Override
    public void messageReceive(List<DuerMessage> messages) {
        // Each message is handled in its own posted task on the handler thread.
        for (final DuerMessage message : messages) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject raw = null;
                    try {
                        raw = message.getmBubbleRawDataJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replies whose raw JSON cannot be read, or whose id has no waiting callback,
                    // are dropped silently.
                    if (raw == null) return;
                    ResultCallback callback = pendingCallbacks.remove(raw.optString("client_msg_id", ""));
                    if (callback == null) return;
                    StatLog.logError("PROFILE", "Received Result from Duer");
                    StatLog.logJsonError("DuerVerbose", raw);
                    dispatchResult(raw, callback);
                }
            });
        }
    }

    /**
     * Stores the result under its speak text so the next query with that text can skip the SDK.
     * Empty text or unparseable JSON store nothing, and a later result with the same text replaces
     * the earlier one.
     */
    public void cacheResult(VoiceInterface.VoiceResult result) {
        String query = result.getSpeakText();
        StatLog.logError("DuerHelper", "save duerresult for " + query);
        if (!TextUtils.isEmpty(query)) {
            String duerResult = result.getDuerResult();
            JSONObject duerResultJson = null;
            try {
                duerResultJson = new JSONObject(duerResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (duerResultJson != null) {
                pendingResults.put(query, duerResultJson);
            }
        }
    }

    private void dispatchResult(JSONObject raw, final ResultCallback callback) {
        // onRaw always fires first, then exactly one of onError or onResult. A missing result
        // gives onError with null, and a missing nlu gives onError with the result.
        callback.onRaw(raw);
        JSONObject duerResult = raw.optJSONObject("result");
        if (duerResult == null) {
            callback.onError("empty result", null);
            return;
        }

        JSONObject nlu = duerResult.optJSONObject("nlu");
        if (nlu == null) {
            callback.onError("empty nlu", duerResult);
            return;
        }

        String speakText = "";
        JSONObject speechJson = duerResult.optJSONObject("speech");
        // The speech object supplies the text only when its type is "text"; any other type leaves
        // the directive scan below to fill it in.
        if (speechJson != null && "text".equalsIgnoreCase(speechJson.optString("type", ""))) {
            speakText = speechJson.optString("content", "");
        }
        if (TextUtils.isEmpty(speakText)) {
            // Scans every directive whose header name is "speak" and joins its content entries
            // with newlines, e.g. ["a","b"] gives "a\nb". A later matching directive overwrites an
            // earlier one, so the last match wins.
            JSONArray directives = duerResult.optJSONArray("directives");
            if (directives != null && directives.length() > 0) {
                for (int i = 0; i < directives.length(); i++) {
                    JSONObject directive = directives.optJSONObject(i);
                    if (directive == null) continue;
                    JSONObject header = directive.optJSONObject("header");
                    if (header == null) continue;
                    if (!"speak".equalsIgnoreCase(header.optString("name", ""))) continue;
                    JSONObject payload = directive.optJSONObject("payload");
                    if (payload == null) continue;
                    JSONArray content = payload.optJSONArray("content");
                    if (content == null) continue;
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < content.length(); j++) {
                        if (j != 0)
                            sb.append("\n");
                        sb.append(content.optString(j, ""));
                    }
                    speakText = sb.toString();
                }
            }
        }

        // speakText may still be empty when neither the speech object nor any directive provided
        // text.
        callback.onResult(duerResult, nlu, speakText);
    }

    public void dropContext() {
        StatLog.logError("DuerHelper", "drop context");
        // Asks the SDK on the handler thread to end the current bot; the returned status code is
        // only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DuerSDKFactory.getDuerSDK().getStatusEvent().getSystem().killBot(new StatusEventLisener() {
                    @Override
                    public void onResult(int i) {
                        StatLog.logError("DuerHelper", "drop context returns: " + i);
                    }
                });
            }
        });
    }

    /**
     * Callers get onRaw followed by either onError, with an optional partial result, or onResult
     * with the result, its NLU block and the extracted speak text.
     */
    public interface ResultCallback {
        void onError(String message, JSONObject partialResult);

        void onResult(JSONObject result, JSONObject nlu, String text);

        void onRaw(JSONObject raw);
    }
}
