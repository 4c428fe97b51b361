/*
 * Checks that moving between two activities keeps the app in the foreground and that leaving the
 * last one reports background just once. The detector is installed on the application and a
 * listener records each change in heard. One activity is set up and paused, a second is set up and
 * later paused, with the paused main looper advanced in one-second steps between them. The
 * expected list has one foreground and one background, so the gap between the first pause and the
 * second start reports nothing.
 */
package com.iqiyi.vr.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velreren.vr.app.VRApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * In PAUSED mode posted work runs only when the test advances the main looper, so idleFor decides
 * when the detector's posted work comes due.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForegroundDetectorTest {

    @Before
    public void noDetectorYet() throws Exception {
        // one detector per process: drop the one an earlier test's application installed
        Field instance = ForegroundDetector.class.getDeclaredField("instance");
        // The field is static, so set(null, null) clears it for the whole class and install
        // creates a fresh detector.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void movingBetweenScreensStaysForegroundAndLeavingGoesBackgroundOnce() {
        final List<String> heard = new ArrayList<>();
        ForegroundDetector detector = ForegroundDetector.install(RuntimeEnvironment.getApplication());
        detector.addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                heard.add("background");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        second.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second of idling shows background is not reported a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[foreground, background]", heard.toString());
    }
}
