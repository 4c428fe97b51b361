/*
 * Robolectric tests of the QvrUnityActivityFor1_4 engine activity under VRApplication. One checks
 * that a Bluetooth disconnect broadcast reaches the engine as a message; the other checks that
 * ScreenSize reports the display's long side in millimetres.
 */
package com.iqiyi.ivrcinema.unityqvractivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.iqiyi.ivrcinema.screen.ScreenSize;

import com.unity3d.player.UnityPlayer;
import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class QvrUnityActivityTest {

    @Test
    public void theEngineActivityPassesBluetoothStatusToTheEngine() {
        // sentMessages is a static list kept by UnityPlayer, so it is cleared first to make sure
        // the last entry comes from this test.
        UnityPlayer.sentMessages.clear();
        QvrUnityActivityFor1_4 activity = Robolectric.buildActivity(QvrUnityActivityFor1_4.class).setup().get();
        assertEquals(activity, UnityPlayer.currentActivity);
        // the engine's script asks for the headset status
        activity.startBluetoothStatusDetect();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
        // Runs the pending main-looper work so the broadcast receiver has sent its message before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry is an array holding the method name at index 1 and the payload at index 2.
        String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("MessageBluetoothStatus", last[1]);
        assertEquals("|Disconnected", last[2]);
    }

    @Test
    public void theEngineActivityGivesTheScreenSizeInMillimetres() {
        QvrUnityActivityFor1_4 activity = Robolectric.buildActivity(QvrUnityActivityFor1_4.class).setup().get();
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The long side in pixels divided by dots per inch gives inches, and times 25.4 gives
        // millimetres. For example, 1920 px at 480 dpi is 4 in, or 101.6 mm, checked to within
        // 0.01.
        float inches = Math.max(size.x, size.y) / (float) metrics.densityDpi;
        assertEquals(inches * 25.4f, ScreenSize.getInstance().getRoughScreenWidthMilliMeter(), 0.01f);
    }
}
