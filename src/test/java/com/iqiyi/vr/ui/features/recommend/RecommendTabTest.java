package com.iqiyi.vr.ui.features.recommend;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.EntryActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab: the catalogue's pages as tabs, and the first page's cards in its list.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class RecommendTabTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        // The welcome screen's catalogue fetch runs on its own thread and need not have ended:
        // here it has not begun, so the tab fetches the catalogue itself.
    }

    @Test
    public void showsTheCataloguePagesAndTheirCards() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(settle(8000, () -> {
            ViewPager pager = (ViewPager) entry.findViewById(R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
        }));
        MagicIndicator tabs = (MagicIndicator) entry.findViewById(R.id.magic_indicator);
        assertTrue(showsText(tabs, "Featured"));
        assertTrue(showsText(tabs, "Panorama"));
        assertTrue(settle(8000, () -> {
            RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
            return cards != null && cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0;
        }));
        assertTrue(settle(8000, () -> showsText(entry.findViewById(R.id.recyclerview_channels), "Hot movies")));
    }
}
