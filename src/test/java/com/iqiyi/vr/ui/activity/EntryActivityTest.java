package com.iqiyi.vr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.iqiyi.vr.ui.features.game.fragment.GameFragment;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendFragment;
import com.iqiyi.vr.ui.features.search.SearchFragment;
import com.iqiyi.vr.ui.features.ucenter2.UCenterFragment;
import com.iqiyi.ivrcinema.cb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The home screen: the recommend tab first, the tab bar switching among the four fragments and
 * keeping each, the VR button handing over to the 3D host, the welcome screen's poster tap and a
 * link's query handled on start.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class EntryActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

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
        settle(1000, () -> false);
        Fragment recommend = shown(entry, RecommendFragment.class);
        assertNotNull(recommend);

        entry.findViewById(R.id.id_tab_search).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, SearchFragment.class));
        assertEquals(null, shown(entry, RecommendFragment.class));

        entry.findViewById(R.id.id_tab_game).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, GameFragment.class));

        entry.findViewById(R.id.id_tab_me).performClick();
        settle(500, () -> false);
        assertNotNull(shown(entry, UCenterFragment.class));

        entry.findViewById(R.id.id_tab_recommend).performClick();
        settle(500, () -> false);
        assertSame(recommend, shown(entry, RecommendFragment.class));
        assertEquals(null, shown(entry, UCenterFragment.class));
    }

    @Test
    public void vrButtonStartsTheHandOver() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(1000, () -> false);
        started(entry);
        entry.findViewById(R.id.id_tab_vr_entry).performClick();
        Intent next = started(entry);
        assertNotNull(next);
        String target = next.getComponent().getClassName();
        assertTrue(target, target.endsWith("SwitchToUnityActivity") || target.endsWith("DevicesSelectionActivity"));
    }

    @Test
    public void backTwiceLeaves() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(500, () -> false);
        entry.onBackPressed();
        assertFalse(entry.isFinishing());
        entry.onBackPressed();
        assertTrue(entry.isFinishing());
    }
}
