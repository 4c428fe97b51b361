package com.iqiyi.vr.ui.features.upgrade;

import android.app.Dialog;
import android.view.View;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.EntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The upgrade check on the home screen: the app (its manifest's version) is older than the
 * catalogue's latest version and is offered the update, and "later" closes the offer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class UpgradeCheckTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    // the update offer among the dialogs showing (the home screen may show others)
    private static Dialog offer(EntryActivity entry) {
        // The shown-dialogs list can still hold dialogs that were closed, so each one is checked
        // for showing as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), entry.getString(R.string.upgrade_title))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void anOlderAppIsOfferedTheNewVersion() {
        // the content library as the start screen leaves it: initialised with the app's version
        VrApiClient.getInstance().initialize(3);
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(settle(5000, () -> offer(entry) != null));
        View root = offer(entry).getWindow().getDecorView();
        assertTrue(showsText(root, "A new version is available"));
        textView(root, entry.getString(R.string.upgrade_later)).performClick();
        // Null here means "later" dismissed the offer rather than leaving it open.
        assertNull(offer(entry));
    }
}
