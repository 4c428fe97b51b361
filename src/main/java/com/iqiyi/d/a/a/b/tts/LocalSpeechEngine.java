/*
 * Adapts a text-to-speech synthesizer instance to the SpeechEngine interface. init configures and
 * authorizes the synthesizer and registers this object as its listener. speak sets per-call
 * parameters, issues the request under a numeric utterance id and records the caller's callback
 * under that id. Synthesizer events arrive here, are posted to the main thread and are routed back
 * to the callback by parsing the id. Speech finish, error and cancelAll remove entries, so the
 * callback map is touched both from the main thread and from whichever thread calls speak or
 * cancelAll.
 */
package com.iqiyi.d.a.a.b.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.iqiyi.voiceassistant.SdkHelper;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.homeai.stat.StatLog;

import java.util.HashMap;
import java.util.Map;

public class LocalSpeechEngine implements SpeechSynthesizerListener, SpeechEngine {
    private SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
    /**
     * Pending callbacks keyed by utterance id: filled in speak, emptied by onSpeechFinish, onError
     * and cancelAll.
     */
    private Map<Integer, SpeakerCallback> callbacks = new HashMap<>();
    /**
     * Every synthesizer event is re-posted through this handler, so callbacks always run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Utterance ids are the decimal strings of this counter. It advances on every speak call.
     */
    private int nextId = 1;

    /**
     * Returns true only when authorization succeeds, and the listener is registered only in that
     * case, so after a failed init no events reach any callback.
     */
    @Override
    public boolean init(Context context) {
        final SdkHelper.Options ttsAuth = SpeechConfig.getTtsAuth();

        synthesizer.setContext(context);

        synthesizer.setApiKey(ttsAuth.value, ttsAuth.type);
        synthesizer.setAppId(ttsAuth.name);
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, SpeechConfig.getClientId());
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2");
        String prodId = SpeechConfig.getAppName();

        if (!TextUtils.isEmpty(prodId)) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID, prodId);
        }


        String textModel = SpeechConfig.getAppVersion();
        String speechModel = SpeechConfig.getProductId();
        AuthInfo authInfo ;
        TtsMode ttsMode = TtsMode.ONLINE;
        // Online mode is used when either model value is empty; when both are set, the two model
        // files are configured and the mix mode with the high-speed-network setting is authorized
        // instead.
        if (TextUtils.isEmpty(textModel) || TextUtils.isEmpty(speechModel)) {
            authInfo = synthesizer.auth(TtsMode.ONLINE);
        } else {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModel);
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModel);
            synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
            ttsMode = TtsMode.MIX;
            authInfo = synthesizer.auth(ttsMode);
        }


        if (authInfo != null && authInfo.isSuccess()) {
            // initTts runs with the same mode that was just authorized.
            synthesizer.initTts(ttsMode);

            synthesizer.setSpeechSynthesizerListener(this);
            return true;
        } else {
            StatLog.logErrorUnconditional("BaiduTTSSpeaker", "TTS 初始化失败");
            return false;
        }
    }

    @Override
    public void cancelAll() {
        synthesizer.stop();
        // Each pending callback receives onError(null), which callers can tell apart from engine
        // errors, whose message is never null; the map is then cleared, so later events for those
        // ids find nothing.
        for (SpeakerCallback callback : callbacks.values()) {
            if (callback != null) {
                callback.onError(null);
            }
        }
        callbacks.clear();
    }

    @Override
    public void speak(String speakText, String speaker, int vol, int speed, int pitch, boolean playAloud, SpeakerCallback callback) {
        // Volume, speed and pitch each accept 0 to 9, and anything else is sent as "5"; for
        // example, vol 12 or -1 both become "5".
        if (vol >= 0 && vol < 10) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, String.valueOf(vol));
        } else {
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        }

        if (speed >= 0 && speed < 10) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
        } else {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        }

        if (pitch >= 0 && pitch < 10) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));
        } else {
            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        }

        // With an empty speaker, no speaker parameter is set on this call.
        if (!TextUtils.isEmpty(speaker)) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        }
        // speak plays the result aloud; synthesize only produces the audio data.
        if (playAloud) {
            synthesizer.speak(speakText, String.valueOf(nextId));
        } else {
            synthesizer.synthesize(speakText, String.valueOf(nextId));
        }
        // The id is consumed even without a callback, so every utterance has its own id.
        if (callback != null) {
            // The callback is stored after the request is issued. Events reach the map only
            // through the main-thread handler, so a speak call made on the main thread is always
            // registered before its first event is handled.
            callbacks.put(nextId, callback);
        }
        nextId += 1;
    }

    @Override
    public void release() {
        try {
            // Any throwable from the synthesizer is printed and swallowed, so release never
            // throws; pending callbacks are not notified.
            synthesizer.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    @Override
    public void onSynthesizeStart(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Empty or non-digit ids are dropped; a digit string beyond int range, such as
                    // "9999999999", throws NumberFormatException, which is ignored. Every event
                    // handler below uses this same check.
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    // get rather than remove, because the entry must stay for the later events of
                    // the same utterance.
                    SpeakerCallback callback = callbacks.get(uuid);
                    if (callback != null) {
                        callback.onSynthesizeStart();
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onSynthesizeDataArrived(final String utteranceId, final byte[] data, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    SpeakerCallback callback = callbacks.get(uuid);
                    if (callback != null) {
                        // The progress argument is dropped, and the count passed on is the full
                        // array length.
                        callback.onSynthesizeDataArrived(data, data.length);
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onSynthesizeFinish(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    SpeakerCallback callback = callbacks.get(uuid);
                    if (callback != null) {
                        callback.onSynthesizeFinish();
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onSpeechStart(final String utteranceId) {
        // Logged at once on the calling thread, before the post to the main thread.
        StatLog.logError("PROFILE", "Respond Voice Start");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    SpeakerCallback callback = callbacks.get(uuid);
                    if (callback != null) {
                        callback.onSpeechStart();
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onSpeechProgressChanged(final String utteranceId, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    SpeakerCallback callback = callbacks.get(uuid);
                    if (callback != null) {
                        callback.onSpeechProgressChanged(progress);
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onSpeechFinish(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    // remove ends tracking for this utterance, so any later event with the same id
                    // finds no callback.
                    SpeakerCallback callback = callbacks.remove(uuid);
                    if (callback != null) {
                        callback.onSpeechFinish();
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }

    @Override
    public void onError(final String utteranceId, final SpeechError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId)) {
                        return;
                    }

                    int uuid = Integer.parseInt(utteranceId);
                    SpeakerCallback callback = callbacks.remove(uuid);
                    if (callback != null) {
                        // A null error is reported as an empty message, and the entry is removed
                        // like on finish.
                        callback.onError(error == null ? "" : error.toString());
                    }
                } catch (NumberFormatException ignore) {

                }
            }
        });
    }
}
