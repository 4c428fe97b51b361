package com.iqiyi.vr.ui.features.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.Carousel.CarouselView;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module54Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleThree;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.PosterCard;
import com.iqiyi.vr.ui.features.recommend.cards2.RowGroupCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendDataLoader;
import com.iqiyi.vr.ui.features.recommend.view.DanmuView;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.first;
import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend tab's card handlers (on the cards2 classes), its offline tab list and a horizontal
 * row's card on the tab shell. The app's base application is enough for the handlers (they only log
 * through it); the tab shell runs in the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class RecommendCardsTest {

    private static ArrayList<UiAlbumAbstractBase> albums(int count) {
        ArrayList<UiAlbumAbstractBase> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
            album.qpId = 3000000000L + i;
            album.name = "album " + i;
            list.add(album);
        }
        return list;
    }

    @Test
    public void posterModuleNeedsSixAlbumsAndTitlesOnlyLaterModules() {
        RecommendModuleThree tooFew = new RecommendModuleThree();
        tooFew.load(1, "Movies", albums(5));
        assertTrue(tooFew.getItems().isEmpty());

        RecommendModuleThree first = new RecommendModuleThree();
        first.load(0, "Movies", albums(6));
        ArrayList<CardItem> items = first.getItems();
        assertEquals(6, items.size());
        assertTrue(items.get(0) instanceof PosterCard);
        // three posters fill a row of 6 spans
        assertEquals(2, items.get(0).getSpanCount());
        assertEquals(Long.valueOf(3000000000L), items.get(0).getQpid());

        RecommendModuleThree later = new RecommendModuleThree();
        later.load(2, "Movies", albums(6));
        items = later.getItems();
        assertEquals(7, items.size());
        assertTrue(items.get(0) instanceof TitleCard);
        assertEquals(ModuleType.Module_Three_Title_31, items.get(0).getSource());
    }

    @Test
    public void horizontalModuleIsOneRowOfAllAlbums() {
        Module54Handler handler = new Module54Handler();
        handler.load(3, "Live", albums(4));
        ArrayList<CardItem> items = handler.getItems();
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof RowGroupCard);
        assertEquals(4, ((RowGroupCard) items.get(0)).getChildren().size());
        assertEquals(3, items.get(0).getPosition());
    }

    // the Featured page's "Hot movies" row: a movie card shows its picture and title (and no live
    // buttons), and a finger on its picture opens it
    @Test
    @Config(application = com.iqiyi.vr.app.VRApplicationController.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHorizontalRowsCardShowsAndOpensWhereTapped() throws Exception {
        StubServer.start();
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
        assertTrue(settle(8000, () -> textView(cards, "Harbour Timelapse") != null));
        View title = textView(cards, "Harbour Timelapse");
        View card = (View) title.getParent();
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertTrue(card.findViewById(R.id.album_imageview).getGlobalVisibleRect(shown) && shown.height() > 0);
        assertFalse(showsText(card, entry.getString(R.string.subscribe)) || showsText(card, entry.getString(R.string.living)));
        // its row's title bar is drawn over the backdrop and the card is narrower than the list
        ViewGroup row = (ViewGroup) card.getParent().getParent();
        assertTrue(row.indexOfChild(row.findViewById(R.id.module2_top)) > row.indexOfChild(row.findViewById(R.id.module2_background)));
        assertTrue(card.getRight() < ((View) card.getParent()).getWidth());

        started(entry);
        long now = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        assertTrue(settle(2000, () -> shadowOf(entry).peekNextStartedActivity() != null));
        Intent play = started(entry);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("play_data").contains("Harbour Timelapse"));
    }

    // the Featured page's "Live" row: scrolled to, its title bar and live card are seen whole, the
    // card's title under its picture (as large as the holder makes it) and its live-now button over
    // the picture
    @Test
    @Config(application = com.iqiyi.vr.app.VRApplicationController.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLiveRowsCardFitsOnTheScreen() throws Exception {
        StubServer.start();
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
        assertTrue(settle(8000, () -> textView(cards, "Live Concert") != null));
        TextView title = textView(cards, "Live Concert");
        View card = (View) title.getParent();
        View row = (View) card.getParent().getParent();
        Rect shown = new Rect();
        cards.offsetDescendantRectToMyCoords(row, shown);
        cards.scrollBy(0, shown.top);
        assertTrue(settle(2000, () -> card.getGlobalVisibleRect(shown) && shown.height() == card.getHeight()));
        View picture = card.findViewById(R.id.album_imageview);
        assertEquals(picture.getLayoutParams().width, picture.getWidth());
        assertEquals(picture.getLayoutParams().height, picture.getHeight());
        assertTrue(title.getTop() >= picture.getBottom());
        Rect living = new Rect();
        assertTrue(picture.getGlobalVisibleRect(shown) && card.findViewById(R.id.btn_living).getGlobalVisibleRect(living));
        assertTrue(shown.contains(living));
        // the row's list lies over its backdrop, just under the row's title bar
        assertTrue(card.getGlobalVisibleRect(shown) && row.findViewById(R.id.module2_background).getGlobalVisibleRect(living));
        assertTrue(shown.top < living.bottom);
        // its "Live" mark is a badge in the picture's corner, not a band across it
        View mark = card.findViewById(R.id.live_mark);
        assertTrue(mark.isShown() && mark.getWidth() < picture.getWidth() / 2);
        // its title bar lies over the backdrop, drawn after it; the card is narrower than the
        // list, so the next card's edge shows; the texts contrast with what lies under them
        ViewGroup rowViews = (ViewGroup) row;
        View bar = row.findViewById(R.id.module2_top);
        TextView name = (TextView) row.findViewById(R.id.tv_module_name);
        assertTrue(rowViews.indexOfChild(bar) > rowViews.indexOfChild(row.findViewById(R.id.module2_background)));
        assertTrue("Live".equals(name.getText().toString()) && name.getGlobalVisibleRect(shown) && Rect.intersects(shown, living));
        assertTrue(card.getRight() < ((View) card.getParent()).getWidth());
        View button = card.findViewById(R.id.btn_living);
        TextView word = (TextView) ((ViewGroup) button).getChildAt(0);
        assertTrue(contrast(name.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()) >= 4.5);
        assertTrue(contrast(title.getCurrentTextColor(), ((ColorDrawable) title.getBackground()).getColor()) >= 4.5);
        assertTrue(contrast(word.getCurrentTextColor(), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor()) >= 4.5);
    }

    // contrast ratio of a text colour with the colour under it (4.5 and over reads clearly)
    private static double contrast(int text, int under) {
        double a = Color.luminance(text) + 0.05, b = Color.luminance(under) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    @Test
    public void aBarrageBubbleShowsTheHeadPictureItIsGiven() {
        DanmuView bubble = new DanmuView(RuntimeEnvironment.getApplication());
        ColorDrawable head = new ColorDrawable(Color.RED);
        bubble.setHeadPic(head);
        assertEquals(head, bubble.getImageView().getDrawable());
    }

    // the Featured page's carousel turns its pages on its own again once its tab is back
    @Test
    @Config(application = com.iqiyi.vr.app.VRApplicationController.class)
    public void theCarouselTurnsAgainWhenItsTabIsBack() throws Exception {
        StubServer.start();
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        View cards = entry.findViewById(R.id.recyclerview_channels);
        assertTrue(settle(8000, () -> first(cards, CarouselView.class) != null));
        CarouselView carousel = first(cards, CarouselView.class);
        entry.findViewById(R.id.id_tab_game).performClick();
        settle(500, () -> false);
        entry.findViewById(R.id.id_tab_recommend).performClick();
        settle(500, () -> false);
        int page = carousel.getCurrentItem();
        assertTrue(settle(15000, () -> carousel.getCurrentItem() != page));
    }

    @Test
    public void offlineTabsComeFromTheAssetFile() {
        ArrayList<RecommendDataLoader.TabInfo> tabs = RecommendDataLoader.loadTabInfos(RuntimeEnvironment.getApplication(), null);
        assertEquals(3, tabs.size());
        assertEquals(0, tabs.get(0).id);
        assertEquals("Recommend", tabs.get(0).name);
    }
}
