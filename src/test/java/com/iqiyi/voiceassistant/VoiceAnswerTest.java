package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.duersdk.DuerSDKImpl;
import com.iqiyi.d.a.speech.SpeechConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void afterSpeakingAnAnswerTheAssistantListensForTheNextRequest() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkHelper.setParameter("tv", "secret");
        SdkHelper.setAuthKeys(options("asr"), options("tts"), options("duer"));
        // The wake word list has no setter in this version of the config.
        SpeechConfig.getKeywords().add("小鹿小鹿");
        VoiceAssistant assistant = VoiceAssistant.getInstance(app);
        assistant.setListener(listener());
        assistant.start();
        for (int i = 0; i < 500 && !events.contains("hint 正在等待新的指令..."); i++) {
            DuerSDKImpl.wake("小鹿小鹿");
            idle();
        }

        // No intent: the gateway gives no command, the content filter passes the text and the
        // assistant speaks it back.
        DuerSDKImpl.say("你好");
        waitFor("result 你好");
        waitFor("hint 正在回答, 如有必要可以说唤醒词打断");
        events.clear();
        waitFor("hint 正在等待新的指令...");

        DuerSDKImpl.say("我想看西游记");
        waitFor("skill video.search video {keyword=西游记}");
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private static SdkHelper.Options options(String name) {
        SdkHelper.Options options = new SdkHelper.Options();
        options.name = name + "-id";
        options.value = name + "-key";
        options.type = name + "-secret";
        return options;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }

    private AssistantListener listener() {
        return new AssistantListener() {
            public void onWakeupCommand(String appName) {
            }

            public void onMicOpenFailed() {
            }

            public void onASRInitError() {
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
                events.add("skill " + skill + " " + intent + " " + slots);
            }

            public void onDuerSkill(String skill, String topic, HashMap<String, String> slots) {
            }
        };
    }
}
