/*
 * Starts the voice assistant for tests and records what its listener hears as strings in events,
 * in the order heard. startAwake starts the server, sets the SDK parameter and the three sets of
 * auth keys, adds the wake word to the config, installs the listener and starts the assistant. It
 * then says the wake word until the hint for waiting on a new command is recorded. Each event
 * string begins with its kind, such as hint, asr, skill, network or result, followed by the
 * callback's values, and tests match these strings as text.
 */
package com.iqiyi.voiceassistant;

import com.baidu.duersdk.DuerSDKImpl;
import com.iqiyi.d.a.speech.SpeechConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The assistant as the voice tests start it: the SDK keys, the wake word, and a listener that
 * records what the app hears in events.
 */
final class VoiceTestSupport {

    /**
     * Lets the test pass its own way of advancing the main looper, one that may throw
     * InterruptedException.
     */
    interface Idler {
        void idle() throws InterruptedException;
    }

    /**
     * A copy-on-write list lets the test read and print events while callbacks add to it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    static void setAuthKeys() {
        // Three option sets, for asr, tts and duer, each built from its name by options.
        SdkHelper.setAuthKeys(options("asr"), options("tts"), options("duer"));
    }

    /**
     * Starts the assistant with this listener and says the wake word until it waits for a request.
     */
    void startAwake(Idler idler) throws Exception {
        StubServer.start();
        SdkHelper.setParameter("tv", "secret");
        setAuthKeys();
        // The wake word list has no setter in this version of the config.
        SpeechConfig.getKeywords().add("小鹿小鹿");
        VoiceAssistant assistant = VoiceAssistant.getInstance(RuntimeEnvironment.getApplication());
        assistant.setListener(listener());
        assistant.start();
        // Says the wake word again each round until the waiting hint is recorded, up to 500
        // rounds; it returns without failing, so the caller's assertions catch an assistant that
        // never wakes.
        for (int i = 0; i < 500 && !events.contains("hint 正在等待新的指令..."); i++) {
            DuerSDKImpl.wake("小鹿小鹿");
            idler.idle();
        }
    }

    /**
     * For asr this gives name asr-id, value asr-key and type asr-secret.
     */
    private static SdkHelper.Options options(String name) {
        SdkHelper.Options options = new SdkHelper.Options();
        options.name = name + "-id";
        options.value = name + "-key";
        options.type = name + "-secret";
        return options;
    }

    /**
     * Only callbacks that add to events matter to the tests and the rest ignore their calls;
     * unknown intents are answered true, and the playing video and searched keyword are both
     * empty.
     */
    private AssistantListener listener() {
        return new AssistantListener() {
            public void onWakeupCommand(String appName) {
            }

            public void onMicOpenFailed() {
                events.add("mic failed");
            }

            public void onASRInitError() {
                events.add("asr init error");
            }

            public void onStateNeedWakeup() {
            }

            public void onStateUserSpeaking() {
            }

            public void onStateSpeakFinished() {
            }

            public void onStateWaitingInput() {
            }

            public void onVoiceInputVolume(int level) {
            }

            public void showStateHint(String text) {
                events.add("hint " + text);
            }

            public void showVerboseHint(String text) {
            }

            public void showResultHint(String text) {
                events.add("result " + text);
            }

            public boolean onAnswerToUnknownIntent(String text) {
                return true;
            }

            public String getPlayingVideo() {
                return "";
            }

            public String getSearchingKeyword() {
                return "";
            }

            public void onASRResult(boolean isFinal, String text) {
                events.add("asr " + isFinal + " " + text);
            }

            public void onNetworkUnstable(int type, int code, String desc) {
                events.add("network " + type + " " + code + " " + desc);
            }

            public void onLackScreen() {
            }

            public void onMessageNotHandled(String raw, int code) {
                events.add("not handled " + code);
            }

            public void onCustomSkill(String skill, String intent, HashMap<String, String> slots) {
                // The slots print in HashMap's toString form, so a search gives a line such as
                // skill video.search video {keyword=西游记}.
                events.add("skill " + skill + " " + intent + " " + slots);
            }

            public void onDuerSkill(String skill, String topic, HashMap<String, String> slots) {
            }
        };
    }
}
