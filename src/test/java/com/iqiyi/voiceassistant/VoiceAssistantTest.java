/*
 * Checks that a sentence spoken after the wake word reaches the app as a custom skill with its
 * slots. The assistant is woken through VoiceTestSupport, the sentence is spoken through
 * DuerSDKImpl, and the main looper is idled until a skill event is recorded. Both the final
 * recognised text and the skill, intent and keyword slot are then asserted.
 */
package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertTrue;

import com.baidu.duersdk.DuerSDKImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    private final VoiceTestSupport voice = new VoiceTestSupport();
    private final List<String> events = voice.events;

    @Test
    public void spokenRequestAfterTheWakeWordReachesTheAppAsItsIntent() throws Exception {
        voice.startAwake(VoiceAssistantTest::idle);
        assertTrue(events.toString(), events.contains("hint 识别到唤醒词:小鹿小鹿"));

        DuerSDKImpl.say("我想看西游记");
        // Up to 500 rounds of about 10 ms, stopping as soon as any skill event appears.
        for (int i = 0; i < 500 && !events.toString().contains("skill "); i++) {
            idle();
        }

        assertTrue(events.toString(), events.contains("asr true 我想看西游记"));
        assertTrue(events.toString(), events.contains("skill video.search video {keyword=西游记}"));
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
    }
}
