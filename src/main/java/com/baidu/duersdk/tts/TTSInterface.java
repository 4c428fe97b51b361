/*
 * Declares the text-to-speech contract that NullTTSImpl and the real implementation fulfil. Its
 * methods cover initialization with a TTSParam and an InitTTSListener, opening and closing the
 * engine, play and synthesize calls that may carry an utterance id, pause, resume, stop and reset
 * controls, and registration of ITTSListener objects. Those listeners receive start, progress,
 * audio data, finish and error events tagged with the same utterance id. TTSParam carries voice,
 * audio, mixing and credential settings with defaults, and TtsError pairs a numeric code with a
 * description for error callbacks.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.duersdk.CommonInterface;

public interface TTSInterface extends CommonInterface {
    /**
     * Fully qualified names of the do-nothing NullTTSImpl and of the real implementation; they are
     * plain strings, so a wrong name shows up only where the name is looked up, not at compile
     * time.
     */
    String CLASSDEFAULTNAME = "com.baidu.duersdk.tts.NullTTSImpl";
    String CLASSIMPLNAME = "com.baidu.duersdk.tts.TTSImpl";

    /**
     * Receives the outcome of initTTS as a numeric code and a message.
     */
    interface InitTTSListener {
        void onInitResult(int code, String message);
    }

    /**
     * Every callback carries the utterance id given to play or synthesize, so one listener can
     * tell several texts apart; onSynthesizeDataArrived also hands over a chunk of synthesized
     * audio bytes with its progress.
     */
    interface ITTSListener {
        void onError(String utteranceId, TtsError ttsError);

        void onSpeechFinish(String utteranceId);

        void onSpeechProgressChanged(String utteranceId, int progress);

        void onSpeechStart(String utteranceId);

        void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

        void onSynthesizeFinish(String utteranceId);

        void onSynthesizeStart(String utteranceId);
    }

    void addTTSStateListener(ITTSListener ttsListener);

    int closeTTS();

    boolean initTTS(Context context, TTSParam ttsParam, InitTTSListener initTTSListener);

    boolean isSpeaking();

    boolean isSynthesizing();

    int openTTS();

    int pause();

    int play(String text);

    int play(String text, String utteranceId);

    void removeTTSStateListener(ITTSListener ttsListener);

    int reset();

    int resume();

    boolean setLogId(String logId);

    int stop();

    int synthesize(String text);

    int synthesize(String text, String utteranceId);

    /**
     * Settings passed to initTTS; fields are package-private and read and written through the
     * getters and setters below.
     */
    public static class TTSParam {
        /**
         * Bitrate codes: BV is 0, the AMR rates run 1 to 9 in rising order, and the Opus rates run
         * 11 to 16 in rising order; the default audioRate of 5 selects AMR_15K85.
         */
        public static final int AUDIO_BITRATE_AMR_12K65 = 3;
        public static final int AUDIO_BITRATE_AMR_14K25 = 4;
        public static final int AUDIO_BITRATE_AMR_15K85 = 5;
        public static final int AUDIO_BITRATE_AMR_18K25 = 6;
        public static final int AUDIO_BITRATE_AMR_19K85 = 7;
        public static final int AUDIO_BITRATE_AMR_23K05 = 8;
        public static final int AUDIO_BITRATE_AMR_23K85 = 9;
        public static final int AUDIO_BITRATE_AMR_6K6 = 1;
        public static final int AUDIO_BITRATE_AMR_8K85 = 2;
        public static final int AUDIO_BITRATE_BV_16K = 0;
        public static final int AUDIO_BITRATE_OPUS_16K = 12;
        public static final int AUDIO_BITRATE_OPUS_18K = 13;
        public static final int AUDIO_BITRATE_OPUS_20K = 14;
        public static final int AUDIO_BITRATE_OPUS_24K = 15;
        public static final int AUDIO_BITRATE_OPUS_32K = 16;
        public static final int AUDIO_BITRATE_OPUS_8K = 11;
        /**
         * Mixing modes 0 to 3; mixmode starts at MIX_MODE_DEFAULT.
         */
        public static final int MIX_MODE_DEFAULT = 0;
        public static final int MIX_MODE_HIGH_SPEED_NETWORK = 1;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE = 2;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = 3;
        /**
         * Starting values: speed and pitch 5, volume and speeaker 0, credentials and appId empty,
         * pureOffline false.
         */
        String apikey = "";
        int audioRate = 5;
        /**
         * The same value the reset method below assigns.
         */
        int audioStreamType = AudioManager.STREAM_MUSIC;
        String appId = "";
        int mixmode = MIX_MODE_DEFAULT;
        int pitch = 5;
        boolean pureOffline = false;
        String secretkey = "";
        int speed = 5;
        int speeaker = 0;
        int volume = 0;

        public int getVolume() {
            return this.volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getSpeed() {
            return this.speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getPitch() {
            return this.pitch;
        }

        public void setPitch(int pitch) {
            this.pitch = pitch;
        }

        public int getSpeeaker() {
            return this.speeaker;
        }

        public void setSpeeaker(int speeaker) {
            this.speeaker = speeaker;
        }

        public int getAudioRate() {
            return this.audioRate;
        }

        public void setAudioRate(int audioRate) {
            this.audioRate = audioRate;
        }

        public int getMixmode() {
            return this.mixmode;
        }

        public void setMixmode(int mixmode) {
            this.mixmode = mixmode;
        }

        public String getAppId() {
            return this.appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getApikey() {
            return this.apikey;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getSecretkey() {
            return this.secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public boolean isPureOffline() {
            return this.pureOffline;
        }

        public void setPureOffline(boolean pureOffline) {
            this.pureOffline = pureOffline;
        }

        public int getAudioStreamType() {
            return this.audioStreamType;
        }

        public void setAudioStreamType(int audioStreamType) {
            this.audioStreamType = audioStreamType;
        }

        /**
         * Declared with a void return type, so this is an ordinary method, not a constructor; new
         * objects take their values from the field initializers, and calling this restores those
         * same values on an existing object.
         */
        public void TTSParam() {
            this.volume = 0;
            this.speed = 5;
            this.pitch = 5;
            this.speeaker = 0;
            this.audioRate = 5;
            this.mixmode = MIX_MODE_DEFAULT;
            this.appId = "";
            this.apikey = "";
            this.secretkey = "";
            this.pureOffline = false;

            this.audioStreamType = AudioManager.STREAM_MUSIC;
        }
    }

    /**
     * Error details passed to ITTSListener.onError; both fields are public and set directly.
     */
    public static class TtsError {
        public int code;
        public String description;

        /**
         * Puts the code in brackets before the description, e.g. code 12 and description timeout
         * give (12)timeout; a null description prints as null.
         */
        public String toString() {
            return "(" + this.code + ")" + this.description;
        }
    }
}
