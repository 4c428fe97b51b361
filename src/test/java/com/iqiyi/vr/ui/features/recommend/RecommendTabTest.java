package com.iqiyi.vr.ui.features.recommend;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.tap;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab: the catalogue's pages as tabs, the first page's cards in its list, and the
 * screen each card opens.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class RecommendTabTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        // what the welcome screen did before: the catalogue fetched from the server
        VrApiClient.getInstance().initialize(3);
        MainApiImpl.getInstance().getVideoCatalogApi().queryNavigateInfoFromServer();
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

    // a card opens what the code chooses for its album: the 2D player for a video it marks so, the
    // VR cinema hand-over for the others and for a live show, the topic page for a topic
    @Test
    public void eachKindOfCardOpensItsScreen() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
        assertTrue(settle(8000, () -> textView(cards, "Space Station") != null));
        started(entry);

        // the carousel's series, tapped on its title
        assertTrue(tap(textView(cards, "Ocean Deep")));
        Intent play = started(entry);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("play_data").contains("Ocean Deep"));
        assertTrue(tap(textView(cards, "Mountain Flight")));
        assertEquals(TopicDetailActivity.class.getName(), started(entry).getComponent().getClassName());

        assertTrue(tap(textView(cards, "Ocean Night Dive")));
        assertEquals(VideoPlayActivity.class.getName(), started(entry).getComponent().getClassName());
        assertTrue(tap(textView(cards, "Space Station")));
        assertTrue(started(entry).getComponent().getClassName().matches(".*(SwitchToUnityActivity|DevicesSelectionActivity)"));

        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        assertTrue(settle(2000, () -> textView(cards, "Live Concert") != null));
        // the live row learns that the show is on at its first tick
        Intent[] live = new Intent[1];
        assertTrue(settle(3000, () -> tap(textView(cards, "Live Concert")) && (live[0] = started(entry)) != null));
        assertTrue(live[0].getComponent().getClassName().matches(".*(SwitchToUnityActivity|DevicesSelectionActivity)"));
    }
}
