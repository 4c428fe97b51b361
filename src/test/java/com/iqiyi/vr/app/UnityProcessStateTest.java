/*
 * Sends the engine process's broadcast to the main process and checks which app state broadcasts
 * follow. Each step puts a screen on top, sends com.iqiyi.vr.unity.process with the
 * onBecameForeground extra, settles the looper and lists the state actions sent so far. Foreground
 * and background must each come out once, in that order.
 */
package com.iqiyi.vr.app;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.activity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's process tells the main process when its screen comes to the front or leaves; the
 * main process turns that into the app's foreground and background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplicationController.class)
public class UnityProcessStateTest {

    /**
     * Collects the app's sent actions starting with com.iqiyi.vr.app.Be with that prefix cut off,
     * so com.iqiyi.vr.app.BecameForeground becomes BecameForeground; intents without an action are
     * skipped.
     */
    private static List<String> appStates(Application app) {
        List<String> states = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction() != null && sent.getAction().startsWith("com.iqiyi.vr.app.Be")) {
                states.add(sent.getAction().substring("com.iqiyi.vr.app.".length()));
            }
        }
        return states;
    }

    @Test
    public void theEngineScreenInFrontMakesTheAppForegroundAndItsLeavingBackground() {
        Application app = RuntimeEnvironment.getApplication();
        settle(200, () -> false);
        // The start's own broadcasts have gone out during the settle above; clearing them leaves
        // only the states this test causes.
        shadowOf(app).clearBroadcastIntents();

        onTop(UnityActivity.class);
        app.sendBroadcast(new Intent("com.iqiyi.vr.unity.process").putExtra("onBecameForeground", true));
        settle(200, () -> false);
        assertEquals("[BecameForeground]", appStates(app).toString());

        onTop(EntryActivity.class);
        app.sendBroadcast(new Intent("com.iqiyi.vr.unity.process").putExtra("onBecameForeground", false));
        settle(200, () -> false);
        // The earlier foreground stays in the list, since broadcasts are not cleared between the
        // steps; note the two action names differ, Became and Become.
        assertEquals("[BecameForeground, BecomeBackground]", appStates(app).toString());
    }
}
