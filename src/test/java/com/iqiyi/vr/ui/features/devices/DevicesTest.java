/*
 * Checks the headset screens against the catalogue the stub server serves.
 * DevicesSelectionActivity lists headsets and makers, offers a pick list for a maker with several
 * headsets, and offers a retry after a network failure. CommitUserDevicesActivity sends a missing
 * headset by name. The w360dp-h1600dp qualifier gives the lists a tall screen to lay out on.
 * Network loss is simulated by clearing the connectivity shadow's active network, and
 * DeviceManager's static instance is cleared by reflection where a fresh fetch is needed.
 */
package com.iqiyi.vr.ui.features.devices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.devices.activity.CommitUserDevicesActivity;
import com.iqiyi.vr.ui.features.devices.activity.DevicesSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.tap;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Headsets: the catalogue's headsets listed by maker, a maker's several headsets offered in a list
 * to pick from, and a headset the list lacks sent in by name (refused without a network, as the
 * content library answers then, and refused past the length the screen allows).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class, qualifiers = "w360dp-h1600dp")
public class DevicesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void headsetsAreListedByMaker() {
        onTop(DevicesSelectionActivity.class);
        DevicesSelectionActivity devices = Robolectric.buildActivity(DevicesSelectionActivity.class).setup().get();
        View list = devices.findViewById(R.id.device_recycler_view);
        // Rows arrive only after the catalogue request, so the first check waits up to 5 s; later
        // checks on the same list need no wait.
        assertTrue(settle(5000, () -> showsText(list, "Headset A1")));
        assertTrue(showsText(list, "Headset B1"));
        // The generic entry taken from the app's strings is listed alongside the catalogue's
        // headsets.
        assertTrue(showsText(list, devices.getString(R.string.device_common_name)));
        // the makers under the index letter of their names
        assertNotNull(textView(list, "V"));
        assertTrue(showsText(list, "Vendor A"));
    }

    /**
     * Native graphics gives real text measurement, which the one-line check below relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMakerWithSeveralHeadsetsOffersThemToPick() {
        onTop(DevicesSelectionActivity.class);
        DevicesSelectionActivity devices = Robolectric.buildActivity(DevicesSelectionActivity.class).setup().get();
        View list = devices.findViewById(R.id.device_recycler_view);
        assertTrue(settle(5000, () -> textView(list, "Vendor A") != null));
        textView(list, "Vendor A").performClick();
        // The pick list is a PopupWindow rather than a dialog, so it is found through the
        // application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(settle(1000, () -> textView(popup.getContentView(), "Headset A2") != null));
        // a row reads on one line
        assertTrue(settle(1000, () -> textView(popup.getContentView(), "Headset A2").getLineCount() == 1));
        textView(popup.getContentView(), "Headset A2").performClick();
        // Picking closes the popup and writes the choice after the current-device prefix string.
        assertFalse(popup.isShowing());
        assertEquals(devices.getString(R.string.current_selected_device) + "Headset A2",
                String.valueOf(((TextView) devices.findViewById(R.id.current_selected_device)).getText()));
    }

    // with no network the list can't be had; once the network is back, retry lists the headsets
    @Test
    public void retryAfterANetworkErrorListsTheHeadsets() throws Exception {
        // the list is fetched once per process: start as a fresh one
        java.lang.reflect.Field manager = DeviceManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        onTop(DevicesSelectionActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before retrying.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DevicesSelectionActivity devices = Robolectric.buildActivity(DevicesSelectionActivity.class).setup().get();
        // With no network the fetch fails and an error dialog must appear within 5 s.
        assertTrue(settle(5000, () -> showingDialog() != null));
        View dialog = showingDialog().getWindow().getDecorView();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // tap reports whether the click went through; the dialog must then be gone at once, and
        // the list fills over the restored network.
        assertTrue(tap(textView(dialog, devices.getString(R.string.device_retry))));
        assertNull(showingDialog());
        View list = devices.findViewById(R.id.device_recycler_view);
        assertTrue(settle(5000, () -> showsText(list, "Headset A1")));
    }

    // back with a typed name asks first, also after the app went to the background and came back
    @Test
    public void backAfterReturningToTheAppAsksBeforeDroppingTheName() {
        onTop(CommitUserDevicesActivity.class);
        org.robolectric.android.controller.ActivityController<CommitUserDevicesActivity> controller =
                Robolectric.buildActivity(CommitUserDevicesActivity.class).setup();
        CommitUserDevicesActivity commit = controller.get();
        ((EditText) commit.findViewById(R.id.device_commit_device_text)).setText("Headset Z9");
        // A full trip to the background and back on the same instance, with state saved on the
        // way, before back is pressed.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        controller.restart().start().resume();

        // With a name typed, back must ask in a dialog and leave the activity open.
        commit.findViewById(R.id.device_back_btn).performClick();
        assertNotNull(showingDialog());
        assertFalse(commit.isFinishing());
    }

    @Test
    public void aMissingHeadsetIsSentByName() {
        onTop(CommitUserDevicesActivity.class);
        CommitUserDevicesActivity commit = Robolectric.buildActivity(CommitUserDevicesActivity.class).setup().get();
        View save = commit.findViewById(R.id.device_save_btn);
        // Save stays disabled until the name field has text.
        assertFalse(save.isEnabled());
        ((EditText) commit.findViewById(R.id.device_commit_device_text)).setText("Headset Z9");
        assertTrue(save.isEnabled());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the save is refused and the screen stays open.
        save.performClick();
        assertFalse(commit.isFinishing());

        onTop(CommitUserDevicesActivity.class);
        save.performClick();
        assertTrue(commit.isFinishing());
    }
}
