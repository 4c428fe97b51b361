package com.iqiyi.vr.ui.features.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.recommend.activity.SecondaryPageActivity;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;
import com.iqiyi.vr.utils.AppConstants;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.tap;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static com.iqiyi.vr.ui.ScreenTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab: the catalogue's pages as tabs, the first page's cards in its list down to
 * its one "no more" footer, the screen each card opens, and the secondary page its quick entry names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class RecommendTabTest {

    /**
     * Static so the static picture check can read the requests of the server the current test
     * started.
     */
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        // The welcome screen's catalogue fetch runs on its own thread and need not have ended:
        // here it has not begun, so the tab fetches the catalogue itself.
    }

    @Test
    public void showsTheCataloguePagesAndTheirCards() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The stub catalogue has two pages, so the pager settles at a count of exactly 2.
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
        // and the cards' posters, from the picture host
        assertTrue(settle(8000, () -> showsServedPicture(entry.findViewById(R.id.recyclerview_channels))));
    }

    /** Whether an image in the view shows a picture that the picture host served (its colour follows from its path; Glide keeps 5-6-5 bits of it). */
    private static boolean showsServedPicture(View root) {
        Set<Integer> served = new HashSet<>();
        for (StubServer.Request request : server.received()) {
            if ("pic.video.example".equals(request.host)) {
                // A picture's colour is its path's hashCode cut to 5-6-5 bits: a hash of
                // 0x7f123456 gives 0x103450 (alpha dropped, 0x12 to 0x10, 0x34 kept, 0x56 to
                // 0x50).
                served.add(request.path.hashCode() & 0xf8fcf8);
            }
        }
        for (View view : views(root)) {
            Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
            if (drawable instanceof TransitionDrawable) {
                // Layer 1 of a TransitionDrawable is the one it fades to, the loaded picture.
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable instanceof GlideBitmapDrawable) {
                Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                // Only the centre pixel is read, masked the same way, so its alpha and the bits
                // 5-6-5 drops cannot break the match.
                if (served.contains(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xf8fcf8)) {
                    return true;
                }
            }
        }
        return false;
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
        // Always false, so this only waits 1 s for the scroll to lay out the last cards; its
        // result is ignored.
        settle(1000, () -> false);
        return cards;
    }

    @Test
    public void theListEndsWithOneFooter() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = featuredToTheEnd(entry);
        int footers = 0;
        // Exactly one footer, however many loads fed the list.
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
        // The label itself may not be clickable; climb to the nearest ancestor that is.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        started(entry);
        item.performClick();
        Intent next = started(entry);
        assertEquals(SecondaryPageActivity.class.getName(), next.getComponent().getClassName());
        // The page id must arrive as a long extra; 0 is the fallback when it is missing.
        assertEquals(102L, next.getLongExtra(AppConstants.pageIdTagKey, 0));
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
        // Either class passes: which one opens is decided outside the card.
        assertTrue(started(entry).getComponent().getClassName().matches(".*(SwitchToUnityActivity|DevicesSelectionActivity)"));

        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        assertTrue(settle(2000, () -> textView(cards, "Live Concert") != null));
        // the live row learns that the show is on at its first tick
        Intent[] live = new Intent[1];
        assertTrue(settle(3000, () -> tap(textView(cards, "Live Concert")) && (live[0] = started(entry)) != null));
        assertTrue(live[0].getComponent().getClassName().matches(".*(SwitchToUnityActivity|DevicesSelectionActivity)"));
    }
}
