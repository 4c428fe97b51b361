// Stand-in for the TTS SDK (audio out is a device): auth needs the keys, speak reports each stage at once without sound.
package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_SPEAKER = "speaker";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private String apiKey, secretKey, appId;
    private SpeechSynthesizerListener listener;
    private boolean initialized;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        boolean keys = !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(appId);
        return new AuthInfo(keys && (mode == TtsMode.ONLINE || !TextUtils.isEmpty(params.get(PARAM_TTS_TEXT_MODEL_FILE))));
    }

    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int synthesize(String text, String utteranceId) {
        if (!report(text, utteranceId)) {
            return -1;
        }
        listener.onSynthesizeFinish(utteranceId);
        return 0;
    }

    /**
     * Reports every stage on the caller's thread before returning and plays no audio; the SDK
     * speaks asynchronously.
     */
    public int speak(String text, String utteranceId) {
        if (!report(text, utteranceId)) {
            return -1;
        }
        listener.onSynthesizeFinish(utteranceId);
        listener.onSpeechStart(utteranceId);
        listener.onSpeechProgressChanged(utteranceId, text.length());
        listener.onSpeechFinish(utteranceId);
        return 0;
    }

    private boolean report(String text, String utteranceId) {
        if (listener == null) {
            return false;
        }
        if (!initialized || TextUtils.isEmpty(text)) {
            listener.onError(utteranceId, new SpeechError(-1, initialized ? "empty text" : "engine not initialized"));
            return false;
        }
        listener.onSynthesizeStart(utteranceId);
        listener.onSynthesizeDataArrived(utteranceId, new byte[text.length() * 2], text.length());
        return true;
    }

    public int stop() {
        return 0;
    }

    public void release() {
        initialized = false;
        listener = null;
    }
}
