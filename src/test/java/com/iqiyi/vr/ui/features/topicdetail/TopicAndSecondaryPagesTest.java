package com.iqiyi.vr.ui.features.topicdetail;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.services.player.MessageService;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivityTest;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.recommend.activity.SecondaryPageActivity;
import com.iqiyi.vr.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.StubServer;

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
 * A topic lists its album's episodes twenty at a time, the next twenty when the list is pulled up
 * at its end, until no more are left, and plays the one tapped; a secondary page shows the cards of
 * the page it names.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class TopicAndSecondaryPagesTest {

    /**
     * Each test starts the stub server again, so every screen below loads its pages from it.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    // scrolled to its end, the list is dragged up as a finger would
    private static void pullUp(RecyclerView list) {
        // Scrolling to the last item first makes the drag below land at the list's end, where
        // pulling up asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The condition is never met, so this only lets the scroll run for the full limit before
        // the drag.
        settle(300, () -> false);
        // All three events share one down time, so the list takes them as one gesture: a 100-pixel
        // drag upward, from y 300 to y 200.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void topicListsItsEpisodesPageByPage() {
        onTop(TopicDetailActivity.class);
        UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
        album.qpId = 2002;
        album.name = "Coral Reef Stories";
        // The album reaches the topic as a JSON string under "album_abstract", not as a parcel.
        Intent intent = new Intent().putExtra("album_abstract", JSON.toJSONString(album));
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.topic_detail_recycler);
        // the poster and the description rows come before the episodes
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() == 2 + 20));
        assertTrue(settle(2000, () -> showsText(list, "Reef 1")));

        pullUp(list);
        // A second page of only 2 episodes shows the album has 22 in all.
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() == 2 + 22));

        // nothing is left: the list ends with its footer
        pullUp(list);
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() == 2 + 22 + 1));
        // Position 2 + 22 = 24 is the row just after Reef 22, where the footer sits.
        assertEquals(4, list.getAdapter().getItemViewType(2 + 22));

        // an episode of the second page plays in the 2D player
        Intent play = tapEpisode(topic, list, 2 + 20, "Reef 21");
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("play_data").contains("Reef 21"));
    }

    // a topic opened from a push names only its album's id, and still loads its next page
    @Test
    public void aTopicOpenedFromAPushLoadsItsNextPage() {
        onTop(TopicDetailActivity.class);
        // Only the push tag and the album id as a long are given, with no album JSON as in the
        // other tests.
        Intent intent = new Intent().putExtra("FROM_PAGE_TAG", "PUSH").putExtra("QP_ID_TAG", 2002L);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.topic_detail_recycler);
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() > 2));

        // the second page, then the end of the list with its footer
        pullUp(list);
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() >= 2 + 22));
        pullUp(list);
        // The footer is found by the type of the last row, since this test does not pin the exact
        // count.
        assertTrue(settle(5000, () -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 4));
        assertTrue(list.isShown());
    }

    // a tapped episode plays itself, not the whole topic, and next steps to the episode after it
    @Test
    public void aTappedEpisodePlaysItselfAndNextStepsOn() {
        onTop(TopicDetailActivity.class);
        UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
        album.qpId = 2002;
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("album_abstract", JSON.toJSONString(album))).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.topic_detail_recycler);
        // More than 2 + 6 rows means position 8, Reef 7, is there to tap.
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() > 2 + 6));
        Intent episode = tapEpisode(topic, list, 2 + 6, "Reef 7");
        // the first-play guide has been seen
        SharedPrefsHelper.setBoolean(topic, "play_file", "first_enter", false);
        VideoPlayActivity play = VideoPlayActivityTest.open(episode).get();
        // Reef 7 lasts 600 + 70 = 670 seconds, so 670_000 ms; after next, Reef 8 gives 680_000.
        assertEquals(670_000, play.getPlayerPresenter().getDuration());
        play.findViewById(R.id.iv_next).performClick();
        assertTrue(settle(5000, () -> play.getPlayerPresenter().getDuration() == 680_000
                && play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED));
    }

    // next tapped as soon as each episode plays, once or twice quickly: the episode tapped last is prepared and plays, its player
    // neither dropped nor started by the report of a stop or start that the second tap overtook
    @Test
    public void nextTappedWhileEpisodesPlayStepsThroughTheTopic() throws Exception {
        onTop(TopicDetailActivity.class);
        UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
        album.qpId = 2002;
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("album_abstract", JSON.toJSONString(album))).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.topic_detail_recycler);
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() > 2));
        // both pages listed, next runs on to Reef 22
        pullUp(list);
        assertTrue(settle(5000, () -> list.getAdapter().getItemCount() >= 2 + 22));
        SharedPrefsHelper.setBoolean(topic, "play_file", "first_enter", false);
        // the player's thread hands each report on under this lock: held, the reports wait, as on a busy device
        Field listeners = MessageService.class.getDeclaredField("listenersByKey");
        listeners.setAccessible(true);
        Object playerThread = listeners.get(MessageService.getInstance());
        // the walk from Reef 1 three times, the play screen left after each: by single taps, by two taps in one turn, and by two
        // taps with the player's reports held back until the first tap's episode is prepared
        for (int walk = 0; walk < 3; walk++) {
            ActivityController<VideoPlayActivity> screen = VideoPlayActivityTest.open(tapEpisode(topic, list, 2, "Reef 1"));
            VideoPlayActivity play = screen.get();
            View next = play.findViewById(R.id.iv_next);
            // With a step of 2, walks 1 and 2 check Reef 3, 5, … 21, since 23 is past 22; walk 0
            // checks every episode from 2 to 22.
            int step = walk == 0 ? 1 : 2;
            // Reef n lasts 600 + 10 n seconds
            for (int reef = 1 + step; reef <= 22; reef += step) {
                if (walk == 2) {
                    // The episode the first of the two taps reaches: for reef 5, Reef 4 at 640_000
                    // ms.
                    long first = (600 + 10 * (reef - 1)) * 1000L;
                    // The lock is held until the second tap, so the reports of the first tap's
                    // episode are still waiting when the second tap lands.
                    synchronized (playerThread) {
                        next.performClick();
                        assertTrue(settle(5000, () -> play.getPlayerPresenter().getDuration() == first));
                        next.performClick();
                    }
                } else {
                    for (int tap = 0; tap < step; tap++) {
                        next.performClick();
                    }
                }
                // For reef 22: (600 + 220) × 1000 = 820_000 ms.
                long duration = (600 + 10 * reef) * 1000L;
                assertTrue("Reef " + reef, settle(5000, () -> play.getPlayerPresenter().getDuration() == duration
                        && play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED));
            }
            // Leaving the play screen fully means the next walk starts a new one from Reef 1.
            screen.pause().stop().destroy();
        }
    }

    // the list scrolled to the episode at this position, its picture tapped: the screen it starts
    private static Intent tapEpisode(TopicDetailActivity topic, RecyclerView list, int position, String name) {
        // Rows off screen have no views, so the list is scrolled before the name is looked up.
        list.scrollToPosition(position);
        assertTrue(settle(2000, () -> textView(list, name) != null));
        // Read once before the tap with the result dropped, so the intent returned below is the
        // one this tap starts.
        started(topic);
        ((View) textView(list, name).getParent()).findViewById(R.id.topic_detail_item_image).performClick();
        // The tap may start the screen after a delay, so this waits for it.
        assertTrue(settle(2000, () -> shadowOf(topic).peekNextStartedActivity() != null));
        return started(topic);
    }

    @Test
    public void secondaryPageShowsTheCardsOfItsPage() {
        onTop(SecondaryPageActivity.class);
        Intent intent = new Intent().putExtra(AppConstants.pageIdTagKey, 102L)
                .putExtra(AppConstants.rpageTagKey, "pano").putExtra(AppConstants.pageNameTagKey, "Panorama");
        SecondaryPageActivity page = Robolectric.buildActivity(SecondaryPageActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(showsText(root, "Panorama"));
        // page 102 opens with its panorama card, not with the home page's carousel
        assertTrue(settle(8000, () -> showsText(root, "Mountain Flight")));
        assertFalse(showsText(root, "Ocean Deep"));
    }
}
