/*
 * Sends connection state broadcasts through the application and reads the text of the toast that
 * the receiver registered at start shows over the screen on top. shownAfter sends the broadcast
 * with a device and a state, settles the looper and returns the text of the latest toast's
 * tv_toast view, or null when no toast has been shown. A device with the controller's name shows
 * the connected and disconnected texts; a device with another name shows none.
 */
package com.iqiyi.vr.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.ui.features.feedback.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The headset's connection broadcast, heard by the receiver the start registers, shows its text on
 * the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplicationController.class)
public class HeadsetStatusOnScreenTest {

    private static String shownAfter(int state, BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state));
        settle(300, () -> false);
        Toast toast = ShadowToast.getLatestToast();
        // String.valueOf turns the CharSequence into a String, so it compares equal to getString's
        // result.
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.tv_toast)).getText());
    }

    @Test
    public void theAppsHeadsetConnectingAndLeavingShowsOnTheCurrentScreen() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(FeedbackActivity.class);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        // The device name is what sets this device apart from the one below.
        shadowOf(headset).setName("iQIYI VR Controller");

        assertEquals(screen.getString(R.string.iqiyivr_connected), shownAfter(BluetoothAdapter.STATE_CONNECTED, headset));
        assertEquals(screen.getString(R.string.iqiyivr_disconnected), shownAfter(BluetoothAdapter.STATE_DISCONNECTED, headset));

        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:CC");
        shadowOf(other).setName("Speaker");
        // Clears earlier toasts, so the null below means no toast for this broadcast rather than
        // none left over.
        ShadowToast.reset();
        assertEquals(null, shownAfter(BluetoothAdapter.STATE_CONNECTED, other));
    }
}
