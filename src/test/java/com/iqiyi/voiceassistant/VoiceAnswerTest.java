/*
 * Drives the voice assistant under Robolectric and checks it through one shared events list. One
 * test feeds spoken text through DuerSDKImpl.say and waits for result, hint and skill events; the
 * other builds a VoiceEngine by hand and records its status changes. waitFor and idle only advance
 * the main looper in 10 ms steps with short real sleeps, so every wait is bounded by a fixed
 * number of rounds.
 */
package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertTrue;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.d.a.speech.action.VoiceEngine;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerTest {

    private final VoiceTestSupport voice = new VoiceTestSupport();
    /**
     * Same list object as voice.events, so events.clear() also empties what the support class
     * records into.
     */
    private final List<String> events = voice.events;

    @Test
    public void afterSpeakingAnAnswerTheAssistantListensForTheNextRequest() throws Exception {
        // idle is handed over so the support class pumps the looper the same way while it waits.
        voice.startAwake(VoiceAnswerTest::idle);

        // No intent: the gateway gives no command, the content filter passes the text and the
        // assistant speaks it back.
        DuerSDKImpl.say("你好");
        waitFor("result 你好");
        waitFor("hint 正在回答, 如有必要可以说唤醒词打断");
        // Clearing here means the waiting hint can only match if it is recorded after the
        // answering hint.
        events.clear();
        waitFor("hint 正在等待新的指令...");

        DuerSDKImpl.say("我想看西游记");
        // A recognized second request shows the assistant was listening again after its answer.
        waitFor("skill video.search video {keyword=西游记}");
    }

    @Test
    public void aDialogPausedByVoiceAndThenByAnAnswerStillFallsAsleepWhenItsTimeRunsOut() throws Exception {
        VoiceTestSupport.setAuthKeys();
        VoiceEngine engine = new VoiceEngine(RuntimeEnvironment.getApplication(), new VoiceEngine.VoiceEngineListener() {
            public void onStatus(int status) {
            }

            public void onStatusText(int status, String text) {
                // Only status-text callbacks are recorded, as "status " plus the number, which is
                // what the asserts below look for.
                events.add("status " + status);
            }

            public void onRecognized(String text) {
            }

            public void onError(int errorCode, String message) {
            }

            public void onNetworkError(int code, String msg) {
            }
        });
        engine.startListening();
        ShadowLooper.idleMainLooper();
        // Wall-clock start of listening, compared with SpeechConfig.getTimeoutMillis() in the loop
        // below.
        long listening = System.currentTimeMillis();

        // Voice is heard (the idle timer pauses), and an answer is spoken only after the dialog's
        // whole time has passed (it pauses again).
        VoiceInterface.VoiceResult voice = new VoiceInterface.VoiceResult();
        voice.setStatus(VoiceInterface.VoiceState.BEGIN);
        engine.onVoiceEvent(voice);
        while (System.currentTimeMillis() <= listening + SpeechConfig.getTimeoutMillis()) {
            idle();
        }
        engine.speak("你好");
        waitFor("status 7");

        // Each round advances the main looper by 100 ms, so up to 500 rounds give the restarted
        // timer about 50 s of looper time to report status 2.
        for (int i = 0; i < 500 && !events.contains("status 2"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("the timer restarts after the answer with the time left at the first pause: " + events,
                events.contains("status 2"));
    }

    /**
     * Up to 500 idle rounds, about 5 s of looper time; a failure message carries the whole event
     * list.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }
}
