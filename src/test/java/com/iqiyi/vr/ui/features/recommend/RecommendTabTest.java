package com.iqiyi.vr.ui.features.recommend;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.recommend.activity.SecondaryPageActivity;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.utils.AppConstants;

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
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab: the catalogue's pages as tabs, and the first page's cards in its list down to
 * its one "no more" footer; its quick entry opens the secondary page it names.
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

    // the first page's list scrolled to its end once every card is in
    private static RecyclerView featuredToTheEnd(EntryActivity entry) {
        assertTrue(settle(8000, () -> {
            RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
            return cards != null && cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0
                    && cards.getAdapter().getItemViewType(cards.getAdapter().getItemCount() - 1) == ModuleType.Module_Bottom_NoData.code;
        }));
        RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        settle(1000, () -> false);
        return cards;
    }

    @Test
    public void theListEndsWithOneFooter() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = featuredToTheEnd(entry);
        int footers = 0;
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            if (cards.getAdapter().getItemViewType(i) == ModuleType.Module_Bottom_NoData.code) {
                footers++;
            }
        }
        assertEquals(1, footers);
    }

    @Test
    public void aQuickEntryOpensItsSecondaryPage() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = featuredToTheEnd(entry);
        assertTrue(settle(3000, () -> textView(cards, "Panorama") != null));
        View item = textView(cards, "Panorama");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        started(entry);
        item.performClick();
        Intent next = started(entry);
        assertEquals(SecondaryPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102L, next.getLongExtra(AppConstants.pageIdTagKey, 0));
    }
}
