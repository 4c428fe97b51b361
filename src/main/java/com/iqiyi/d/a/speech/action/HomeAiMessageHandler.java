/*
 * Sends a user's parsed input message to a remote gateway through a Volley queue and turns the
 * returned command into player calls or Listener callbacks. dispatchMessage parses the message and
 * calls sendToHomeAi, which posts JSON carrying the stored act tag and session id; the response is
 * parsed into a Command and switched on by type. When no command comes back, or its operation is
 * not recognised, handleLocally runs instead. The act tag and session id persist across requests
 * on one instance, and clearContext empties both. checkContent is a separate path that posts to a
 * content filter and ends in onNotify or an onRequestFailed.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.player.control.ScreenInfo;
import com.iqiyi.d.a.speech.duer.DuerHelper;
import com.iqiyi.homeai.stat.StatLog;
import com.iqiyi.homeai.view.ShareData;
import com.iqiyi.homeai.view.ShareItem;
import com.velreren.search.action.ActivityAction;
import com.velreren.search.action.IntentSlotsAction;
import com.velreren.search.nlu.command.ActivityCommand;
import com.velreren.search.nlu.command.Command;
import com.velreren.search.nlu.command.ContentsCommand;
import com.velreren.search.nlu.command.ControlCommand;
import com.velreren.search.nlu.command.IntentCommand;
import com.velreren.search.nlu.command.PlayCommand;
import com.velreren.search.nlu.command.ProgressCommand;
import com.velreren.search.nlu.command.ReplyCommand;
import com.velreren.search.nlu.command.SearchResultCommand;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.executor.impl.StubServerInterceptor;

/**
 * user actions dispatcher
 */
public class HomeAiMessageHandler {

    /**
     * Built once at class load from SpeechConfig.getServerUrl(), so a server URL changed later at
     * runtime does not reach this constant.
     */
    private static final String gatewayUrl = SpeechConfig.getServerUrl() + "/apis/public/gateway/dueros/v2full";

    /**
     * The application context is kept rather than the caller's, so a handler that outlives an
     * Activity does not pin it.
     */
    private final Context context;
    /**
     * Shared by gateway requests and content-filter requests alike.
     */
    private RequestQueue requestQueue;

    /**
     * Sent as "act" on every gateway request. It starts empty, takes the act of each consumed
     * command, becomes "_homeai" after local audio playback, and is emptied by clearContext.
     */
    private String actTag = "";
    /**
     * Null until a gateway response carries one. It is sent only when non-empty, so after
     * clearContext sets it to "" the next request omits it.
     */
    private String sessionId;

    /**
     * May be null; every callback site checks it, and with no listener the results are dropped
     * while player calls still run.
     */
    private Listener listener;

    public HomeAiMessageHandler(final Context context) {
        this.context = context.getApplicationContext();
        // Every HTTP connection the queue makes is opened by StubServerInterceptor.open with the
        // URL string instead of by HurlStack's default.
        this.requestQueue = Volley.newRequestQueue(this.context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                return StubServerInterceptor.open(url.toString());
            }
        });
    }

    /**
     * Replaces any earlier listener; only one receives callbacks.
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Holds no logic; per-conversation state is cleared through clearContext instead.
     */
    public void reset() { }

    /**
     * Results arrive asynchronously on Volley's delivery thread, so callers get outcomes through
     * the Listener rather than a return value.
     */
    public void dispatchMessage(final InputMessage message, final PlaybackContext playbackContext) {
        // A null message fails at once with code -1 and sends no request.
        if (message == null) {
            if (listener != null) listener.onRequestFailed(null, -1);
            return;
        }

        // Runs before the message is serialised for the gateway and before any local fallback
        // reads its type and payload.
        message.parse();

        sendToHomeAi(message, playbackContext, new ValueCallback<Command>() {
            @Override
            public void onReceiveValue(final Command value) {
                handleResult(value);
            }

            // consumed starts true and is cleared only by the two inner default branches. An
            // unknown top-level type therefore still counts as consumed and updates actTag, while
            // a null action goes straight to the local fallback.
            public void handleResult(final Command action) {
                boolean consumed = true;

                if (action != null) {
                    switch (action.getType()) {
                        case 1: {
                            ControlCommand control = (ControlCommand) action;
                            // The command's single numeric value, read as an audio index, a
                            // volume, or an episode depending on the operation.
                            final int id = control.getValue();

                            final ScreenInfo player = ScreenInfo.getInstance(context);
                            switch (control.getOperation()) {
                                // Release also resets the conversation, then returns out of
                                // handleResult, so actTag stays empty instead of taking this
                                // command's act.
                                case 1:
                                    player.release();
                                    clearContext();
                                    if (listener != null) listener.onPlayingChanged(false);
                                    return;
                                case 2:
                                    player.pauseByUser();
                                    break;
                                case 3:
                                    player.resumeByUser();
                                    break;
                                case 4:
                                    player.onStart();
                                    break;
                                case 5:
                                    player.onStop();
                                    break;
                                case 7:
                                    player.onAudioChanged(false, id);
                                    break;
                                case 8:
                                    player.onAudioChanged(true, id);
                                    break;
                                case 9:
                                    player.setVolume(false, (float) id);
                                    break;
                                case 10:
                                    player.setVolume(true, (float) id);
                                    break;
                                case 11:
                                    // Values under 100 are scaled to a fraction, for example 40
                                    // becomes 0.4f; 100 or more passes -1.0f. Negative values are
                                    // scaled too, so -10 becomes -0.1f.
                                    if (id < 100) player.setVolume(true, (float) id / 100);
                                    else player.setVolume(true, -1.0f);
                                    break;
                                case 12:
                                    player.setMuted(true);
                                    break;
                                case 13:
                                    player.setMuted(false);
                                    break;
                                case 14:
                                    player.selectEpisode(id);
                                    break;
                                case 15:
                                    player.onAudioChanged(true, 0);
                                    break;
                                case 16:
                                    player.onAudioChanged(true, -1);
                                    break;
                                case 17:
                                    player.onAudioChanged(false, id);
                                    break;
                                case 18:
                                    player.onAudioChanged(true, id);
                                    break;
                                case 19:
                                    player.showDetail();
                                    break;
                                case 20:
                                    player.hideDetail();
                                    break;
                                default:
                                    consumed = false;
                                    break;
                            }
                            // Every recognised control operation other than release reports
                            // playback as not playing.
                            if (consumed && listener != null) listener.onPlayingChanged(false);
                            break;
                        }
                        case 2: {
                            PlayCommand data = (PlayCommand) action;
                            if (listener != null) {
                                final ShareItem item = new ShareItem();
                                item.category = data.category;
                                item.description = data.description;
                                item.imageUrl = data.imageUrl;
                                item.id = data.id;
                                item.name = data.name;
                                item.source = data.source;
                                item.url = data.url;

                                // An empty name falls back to the title so the item always carries
                                // a label when a title exists.
                                if (TextUtils.isEmpty(item.name)) item.name = data.title;
                                // For the "iqiyi" source the name goes in the second argument and
                                // the first is empty; for any other source it is the reverse.
                                // Candidates are copied into a fresh list each time.
                                if ("iqiyi".equals(data.source))
                                    listener.onCommand("", data.name, data.title, new ArrayList<>(data.candidates), item);
                                else
                                    listener.onCommand(data.name, "", data.title, new ArrayList<>(data.candidates), item);
                            }
                            break;
                        }
                        case 3: {
                            // Each result item is copied field by field into a ShareItem; the tags
                            // reference is reused rather than copied.
                            SearchResultCommand share = (SearchResultCommand) action;
                            final ShareData entry = new ShareData();
                            entry.title = share.title;
                            entry.items = new ArrayList<>();
                            for (SearchResultCommand.Item item : share.items) {
                                final ShareItem shareItem = new ShareItem();
                                shareItem.id = item.id;
                                shareItem.description = item.description;
                                shareItem.name = item.name;
                                shareItem.category = item.category;
                                shareItem.tag = item.tag;
                                shareItem.imageUrl = item.imageUrl;
                                shareItem.extra = item.extra;
                                shareItem.source = item.source;
                                shareItem.url = item.url;
                                entry.items.add(shareItem);
                            }
                            entry.tags = share.tags;

                            if (listener != null)
                                listener.onContentsResult(entry, share.index, share.size);
                            break;
                        }
                        case 4: {
                            ReplyCommand reply = (ReplyCommand) action;
                            if (listener != null) listener.onReply(reply.text);
                            break;
                        }
                        case 5: {
                            ProgressCommand progress = (ProgressCommand) action;
                            final int value = progress.getValue();
                            // Unrecognised progress operations clear consumed, which routes the
                            // message to handleLocally.
                            switch (progress.getOperation()) {
                                case 1:
                                    if (listener != null) listener.onTimeChanged(value);
                                    break;
                                case 2:
                                    if (listener != null) listener.onProgress(value);
                                    break;
                                case 3:
                                    if (listener != null) listener.onVolumeChanged(true, value);
                                    break;
                                case 4:
                                    if (listener != null) listener.onVolumeChanged(false, value);
                                    break;
                                default:
                                    consumed = false;
                                    break;
                            }
                            break;
                        }
                        case 6: {
                            ActivityCommand invoke = (ActivityCommand) action;
                            final ActivityAction target = invoke.getAction();
                            // The command is forwarded only when it carries params; the foreground
                            // flag passed on is the inverse of the action's background flag.
                            boolean valid = target.params != null;
                            if (valid && listener != null)
                                listener.onContent(target.activity, target.action, !target.background, target.params);
                            break;
                        }
                        case 7: {
                            IntentCommand content = (IntentCommand) action;
                            final IntentSlotsAction target = content.getAction();
                            // Requires a non-empty intent name before forwarding.
                            boolean valid = !TextUtils.isEmpty(target.intent);
                            if (valid && listener != null)
                                listener.onAction(target.intent, target.action, target.params);
                            break;
                        }
                        case 8: {
                            ContentsCommand contents = (ContentsCommand) action;
                            final String type = contents.type;
                            // The contents are copied, and both a non-empty type and at least one
                            // entry are required before onContents fires.
                            final List<String> items = new ArrayList<>(contents.contents);
                            boolean valid = !TextUtils.isEmpty(type) && !items.isEmpty();
                            if (valid && listener != null) listener.onContents(type, items);
                            break;
                        }
                        default:
                            break;
                    }

                    // Remember the act of the handled command for the next request
                    if (consumed) {
                        StatLog.logError("MessageHandler", "ongoing home ai video contents");
                        // The stored act goes out as "act" in the next sendToHomeAi call.
                        HomeAiMessageHandler.this.actTag = action.getAct();
                        // Returning here keeps a handled command from also triggering local
                        // playback.
                        return;
                    }
                }

                // Reached when the gateway gave no command or the command's operation was not
                // recognised.
                handleLocally(message);
            }
        });
    }

    /**
     * Only type 1 messages are handled here. With analytics disabled they fail with -2; otherwise
     * the payload is played as music and true is returned even when the text is empty or playback
     * fails. Other types fail with -4, and dispatchMessage ignores the return value.
     */
    private boolean handleLocally(final InputMessage message) {
        StatLog.logError("MessageHandler", "handle message on our own");
        if (message.getType() == 1) {
            if (!SpeechConfig.isAnalyticsEnabled()) {
                if (listener != null) listener.onRequestFailed(message, -2);
            } else {
                final String text = message.getPayload();
                final ScreenInfo player = ScreenInfo.getInstance(context);
                StatLog.logError("MessageHandler", "ongoing home ai audio contents");
                // Set before playback is attempted, so the next gateway request carries "_homeai"
                // whether or not playMusic succeeds.
                actTag = "_homeai";
                // onPlayingChanged fires only when the text is non-empty and playMusic reports
                // success.
                if (!TextUtils.isEmpty(text) && player.playMusic(text) && listener != null)
                    listener.onPlayingChanged(false);
                return true;
            }
        } else {
            if (listener != null) listener.onRequestFailed(message, -4);
        }
        return false;
    }

    /**
     * The client key chooses the typeId query value: "comic" selects 24, any other key selects
     * 100. Every outcome ends in onNotify with the message text except a "bad" label under a
     * matching status code, which fails with -5.
     */
    public void checkContent(final InputMessage message, final boolean notify) {
        StatLog.logError("PROFILE", "Send to Content Filter");
        final String key = SpeechConfig.getClientKey();
        final String text;
        if ("comic".equals(key))
            text = "https://content-filter.example/antispam_v2/detect?typeId="
                    + "24";
        else
            text = "https://content-filter.example/antispam_v2/detect?typeId="
                    + "100";

        final JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                text,
                message.toPostJson(context),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        final String status = response.optString("code", "");
                        StatLog.logError("PROFILE", "Received result from Content Filter");
                        // A body whose code differs from this string, or that has no data object,
                        // skips the label check and is treated like a pass.
                        if ("A0000".equals(status)) {
                            final JSONObject data = response.optJSONObject("data");
                            StatLog.logJsonError("MessageHandler", data);
                            if (data != null && "bad".equals(data.optString("label", ""))) {
                                if (listener != null) listener.onRequestFailed(message, -5);
                                return;
                            }
                        }
                        if (listener != null) listener.onNotify(message.getText(), notify);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        StatLog.logErrorWithThrowable("MessageHandler", error.getMessage(), error);
                        // A transport error is reported the same way as a clean result, so the
                        // caller still gets onNotify.
                        if (listener != null) listener.onNotify(message.getText(), notify);
                    }
                });
        requestQueue.add(request);
    }

    private void sendToHomeAi(final InputMessage message,
                              final PlaybackContext playbackContext,
                              final ValueCallback<Command> callback) {
        StatLog.logError("PROFILE", "Send to Home AI");
        // The submit JSON depends on the playback context, so the gateway sees the current player
        // state alongside the text.
        final JSONObject json = message.toSubmitJson(context, playbackContext);
        try {
            // The act field is always present, empty on the first request. A JSONException is only
            // printed and the request is still sent.
            json.put("act", actTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(sessionId))
            try {
                json.put("sessionid", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        StatLog.logJsonError("MessageHandler", json);
        final JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                gatewayUrl,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StatLog.logJsonError("MessageHandler", response);
                        final String status = response.optString("code", "");
                        // Success needs both the status string "A00000" and a data object;
                        // anything else hands null to the callback, which leads to handleLocally.
                        if ("A00000".equals(status)) {
                            StatLog.logError("PROFILE", "Received result from Home AI");
                            final JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // A sessionid in the response replaces the stored one; when absent
                                // the previous value is kept.
                                sessionId = data.optString("sessionid", sessionId);
                                // A missing command yields an empty string, and whatever
                                // Command.parse makes of it is passed on unchanged.
                                final String action = data.optString("command", "");
                                if (callback != null)
                                    callback.onReceiveValue(Command.parse(action));
                                return;
                            }
                        }

                        if (null != callback)
                            callback.onReceiveValue(null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Code -1 means no HTTP response arrived, and also covers a null error
                        // with an empty message. Code -2 means the server answered; the message is
                        // its body decoded with the platform charset plus the status, so body
                        // "denied" with status 403 gives "denied(403)".
                        if (listener != null) {
                            int code = -1;
                            String message = "";
                            if (error != null) if (error.networkResponse != null) {
                                code = -2;
                                try {
                                    message = new String(error.networkResponse.data);
                                } catch (Throwable T) {
                                    message = error.getMessage();
                                }
                                message = message + "(" + error.networkResponse.statusCode + ")";
                            } else {
                                message = error.getMessage();
                            }
                            listener.onError(code, message);
                        }
                        StatLog.logErrorWithThrowable("MessageHandler", "home ai request error", error);
                        // The callback still runs with null afterwards, so the listener can get
                        // onError followed by onRequestFailed or local playback for the same
                        // message.
                        if (null != callback) callback.onReceiveValue(null);
                    }
                });

        // The first attempt waits 2500 ms and one retry is allowed; Volley grows the timeout by
        // the multiplier, so the retry waits 5000 ms, about 7.5 s in all before the error listener
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Drops the DuerHelper context and empties the session id and act tag, so the next gateway
     * request starts a new conversation. Control operation 1 calls it as well as outside callers.
     */
    public void clearContext() {
        StatLog.logError("MessageHandler", "clean up context");
        DuerHelper.getInstance().dropContext();
        sessionId = "";
        actTag = "";
    }

    /**
     * Error codes passed to onRequestFailed are -1 for a null message, -2 for local audio with
     * analytics disabled, -4 for a local fallback on a non-type-1 message, and -5 for flagged
     * content. onError separately gets -1 or -2 from gateway failures.
     */
    public interface Listener {
        void onRequestFailed(InputMessage message, int errorCode);

        void onTimeChanged(int value);

        void onProgress(int value);

        void onVolumeChanged(boolean positive, int value);

        /**
         * Every call in this class passes false.
         */
        void onPlayingChanged(boolean playing);

        /**
         * The revert flag is the notify argument of checkContent, passed through unchanged.
         */
        void onNotify(String message, boolean revert);

        void onCommand(String name, String text, String title, List<String> data, ShareItem item);

        void onContent(String target, String action, boolean foreground, HashMap<String, String> params);

        void onAction(String intent, String action, HashMap<String, String> params);

        void onContents(String type, List<String> contents);

        void onContentsResult(ShareData result, int index, int size);

        void onReply(String text);

        void onError(int code, String message);
    }
}
