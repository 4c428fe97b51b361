package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertTrue;

import com.baidu.duersdk.DuerSDKImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerTest {

    /**
     * Each test instance gets its own support object, and events is that object's list.
     */
    private final VoiceTestSupport voice = new VoiceTestSupport();
    private final List<String> events = voice.events;

    @Test
    public void afterSpeakingAnAnswerTheAssistantListensForTheNextRequest() throws Exception {
        voice.startAwake(VoiceAnswerTest::idle);

        // No intent: the gateway gives no command, the content filter passes the text and the
        // assistant speaks it back.
        DuerSDKImpl.say("你好");
        waitFor("result 你好");
        waitFor("hint 正在回答, 如有必要可以说唤醒词打断");
        // The list is cleared so the next wait matches only a waiting hint shown after the answer,
        // not the one from the wake.
        events.clear();
        waitFor("hint 正在等待新的指令...");

        DuerSDKImpl.say("我想看西游记");
        waitFor("skill video.search video {keyword=西游记}");
    }

    /**
     * Idles up to 500 times, about 10 s in all, before failing with the events seen.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    /**
     * Moves the main looper clock 10 ms and runs what is due, then sleeps so other threads can
     * progress.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }
}
