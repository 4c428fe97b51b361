/*
 * Gathers the actions taken during one dialog turn and, when the next voice result arrives,
 * records the previous result together with those actions as a "dialog" statistics entry. Callers
 * add actions with addAction while handling a result, then pass the next result to onNewResult.
 * That call reports the turn before it, so the newest turn stays unreported until another result
 * comes. Pending actions are swapped out under the instance lock, so actions added while a report
 * is being built go into the next batch. Records are only handed to the upload manager while the
 * enabled flag is true.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.homeai.stat.StatUploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogReporter {
    private static volatile DialogReporter instance;
    private final RequestQueue queue;

    private Context context;
    private VoiceInterface.VoiceResult lastResult;
    private List<SpeechAction> pendingActions = new ArrayList<>();
    private boolean enabled = false;

    /**
     * Double-checked locking on the volatile field; the context from the first call creates the
     * instance, and later contexts are ignored.
     */
    public static DialogReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (DialogReporter.class) {
                if (instance == null) {
                    instance = new DialogReporter(context);
                }
            }
        }
        return instance;
    }

    public DialogReporter(Context context) {
        this.context = context.getApplicationContext();
        queue = Volley.newRequestQueue(context);
    }

    public void report(VoiceInterface.VoiceResult result) {
        List<SpeechAction> actions;
        synchronized (this) {
            // Swapping in a fresh list under the lock means each action lands in exactly one
            // report, even if addAction runs concurrently.
            actions = pendingActions;
            pendingActions = new ArrayList<>();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("deviceid", SpeechConfig.getDeviceId(context));
            json.put("timestamp", System.currentTimeMillis());
            String duerResult = result.getDuerResult();
            // If the result string is not valid JSON, the exception skips the actions array, but
            // the partial record with device id and timestamp is still recorded when enabled.
            json.put("payload", new JSONObject(duerResult));
            JSONArray array = new JSONArray();
            if (actions != null) {
                for (SpeechAction action : actions) {
                    // Null entries are skipped so one bad action does not break the array.
                    if (action == null) continue;
                    array.put(action.toJson());
                }
            }
            json.put("actions", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (enabled)
            StatUploadManager.getInstance(context).addRecord("dialog", json);
    }

    public synchronized void addAction(SpeechAction action) {
        pendingActions.add(action);
    }

    public void onNewResult(VoiceInterface.VoiceResult result) {
        // Reports the stored result, not the new one. With results A then B, the first call only
        // stores A; the second reports A with the actions added in between, then stores B.
        if (lastResult != null) report(lastResult);
        lastResult = result;
    }
}
