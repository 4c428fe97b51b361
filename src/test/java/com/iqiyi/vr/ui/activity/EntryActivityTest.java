/*
 * Drives the home screen under Robolectric, with the stub server started before each test. It
 * checks tab switching, the VR entry button, the 3D host's guide and leaving with back. Each test
 * builds its activity through setup() and lets queued work run with settle. It then acts through
 * view clicks and reads the outcome from the fragment manager, the started-activity queue or the
 * dialog on screen. The shown helper counts a fragment only when it is added and not hidden, so a
 * tab fragment that is kept but hidden reads as not shown.
 */
package com.iqiyi.vr.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.vr.ui.features.game.fragment.GameFragment;
import com.iqiyi.vr.ui.features.privacy.policy.PrivacyManager;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendFragment;
import com.iqiyi.vr.ui.features.search.SearchFragment;
import com.iqiyi.vr.ui.features.ucenter2.UCenterFragment;
import com.iqiyi.ivrcinema.cb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The home screen: the recommend tab first, the tab bar switching among the four fragments and
 * keeping each, the VR button handing over to the 3D host (after saying why the phone's hardware
 * check failed), the 3D host's guide giving way to its VR view, and back twice leaving.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class EntryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so any request the screens make while being created has a
        // server to answer it.
        StubServer.start();
    }

    /**
     * Returns the first fragment of the given type that is both added and not hidden, or null. The
     * hidden check matters because switching tabs keeps earlier fragments in the manager, so being
     * present alone would not tell which tab is showing.
     */
    private static Fragment shown(EntryActivity entry, Class<?> type) {
        for (Fragment fragment : entry.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The condition is never true, so this call only lets a second of start-up work run before
        // the fragment lookup.
        settle(1000, () -> false);
        Fragment recommend = shown(entry, RecommendFragment.class);
        assertNotNull(recommend);

        entry.findViewById(R.id.id_tab_search).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, SearchFragment.class));
        // Switching hides the previous tab's fragment, so the recommend lookup must now come back
        // null even though the fragment still exists.
        assertEquals(null, shown(entry, RecommendFragment.class));

        entry.findViewById(R.id.id_tab_game).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, GameFragment.class));

        entry.findViewById(R.id.id_tab_me).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, UCenterFragment.class));

        entry.findViewById(R.id.id_tab_recommend).performClick();
        settle(500, () -> false);
        // assertSame, not just a non-null check: returning to recommend must show the very
        // instance found at start, so the tab's fragment is kept rather than rebuilt.
        assertSame(recommend, shown(entry, RecommendFragment.class));
        assertEquals(null, shown(entry, UCenterFragment.class));
    }

    @Test
    public void vrButtonStartsTheHandOver() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(1000, () -> false);
        // Takes off any activity the home screen started by itself during setup, so the next call
        // reports only what the VR tap started.
        started(entry);
        entry.findViewById(R.id.id_tab_vr_entry).performClick();
        Intent next = started(entry);
        assertNotNull(next);
        String target = next.getComponent().getClassName();
        // Either target passes because the follow-up screen depends on device state this test does
        // not fix; the target name doubles as the failure message.
        assertTrue(target, target.endsWith("SwitchToUnityActivity") || target.endsWith("DevicesSelectionActivity"));
    }

    @Test
    public void aVrTapSaysWhyThePhoneFailedItsHardwareCheck() {
        // the start screen collects the phone's hardware; this one has no gyroscope
        new PrivacyManager(RuntimeEnvironment.getApplication()).recordAgreement(true);
        // With the agreement recorded first, the start screen skips its privacy dialog and runs
        // its normal start, where the phone's hardware is collected.
        onTop(SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(1000, () -> false);
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(1000, () -> false);
        // Clears earlier started activities so the final check sees only what acknowledging the
        // dialog starts.
        started(entry);
        entry.findViewById(R.id.id_tab_vr_entry).performClick();
        // The failed hardware check is reported in a dialog, and that dialog must carry the
        // no-gyroscope message.
        Dialog dialog = showingDialog();
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        assertTrue(showsText(root, entry.getString(R.string.hardware_android_no_groy)));
        // Acknowledging the message does not end the flow: an activity must still be started
        // afterwards.
        textView(root, entry.getString(R.string.hardware_btn_known)).performClick();
        assertNotNull(started(entry));
    }

    @Test
    public void theHostsGuideGivesWayToItsVrView() {
        onTop(UnityActivity.class);
        ActivityController<UnityActivity> host = Robolectric.buildActivity(UnityActivity.class).setup();
        View root = host.get().getWindow().getDecorView();
        String guide = host.get().getString(R.string.vr_guide_portrait);
        // The portrait guide must appear within a second of the host starting.
        assertTrue(settle(1000, () -> showsText(root, guide)));
        // after 8 s without the phone turned, the VR view shows
        assertTrue(settle(10000, () -> !showsText(root, guide)));
        // Pausing the host, as going to the background would, must not make it finish itself.
        host.pause();
        assertFalse(host.get().isFinishing());
    }

    @Test
    public void backTwiceLeaves() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(500, () -> false);
        // The first back only arms the exit; the second, with no settle in between, finishes the
        // activity.
        entry.onBackPressed();
        assertFalse(entry.isFinishing());
        entry.onBackPressed();
        assertTrue(entry.isFinishing());
    }
}
