package com.iqiyi.vr.ui.features.play.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractMenu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.ShadowQiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.tap;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 2D play: the player is prepared and started for the album handed over, pause and play go to the
 * player, and leaving stops it; the controls of a video opened from the recommend tab.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class VideoPlayActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the first-play guide has been seen
        SharedPrefsHelper.setBoolean(RuntimeEnvironment.getApplication(), "play_file", "first_enter", false);
    }

    @Test
    public void playsPausesAndResumesTheAlbum() {
        VideoPlayInfoData data = VideoPlayModel.get().getVideoInfoData(new VideoInputData(1001L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("play_data", JSON.toJSONString(data));
        ActivityController<VideoPlayActivity> controller = open(intent);
        VideoPlayActivity play = controller.get();
        assertTrue(play.getPlayerPresenter().getDuration() > 0);
        assertTrue(title(play).startsWith("Ocean Deep"));

        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.PAUSED));
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED));

        controller.pause().stop().destroy();
        assertEquals(null, VideoPlayActivity.getInstance());
    }

    // an album id past the int range is looked up whole, not as the small id (1001) it wraps to
    @Test
    public void aLongAlbumIdIsLookedUpWhole() {
        UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
        album.qpId = 1001L + (1L << 32);
        assertTrue(VideoPlayModel.get().getVideoInfoData(new VideoInputData(album)).OutputData.ParamStatus != 0);
    }

    // a menu item's id, set on the item, is the one its details are fetched for
    @Test
    public void aMenuItemIsFetchedByItsId() {
        UiAlbumAbstractMenu item = new UiAlbumAbstractMenu();
        item.qpId = 1001L;
        assertEquals(1001L, VideoPlayModel.get().getVideoInfoData(new VideoInputData(item)).OutputData.QvAlbumInfo.qpId);
    }

    // a drag of the bar seeks in milliseconds; the time reads in hours, minutes and seconds
    @Test
    public void theBarSeeksAndShowsTheTime() {
        VideoPlayActivity play = open(fromRecommendTab("Harbour Timelapse")).get();
        SeekBar bar = (SeekBar) play.findViewById(R.id.sb_timeLine);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(6250);
        drag.onStopTrackingTouch(bar);
        TextView time = (TextView) play.findViewById(R.id.tv_time);
        assertTrue(settle(2000, () -> String.valueOf(time.getText()).matches("47:2\\d/01:15:50")));
        assertTrue(bar.getProgress() >= 6250 && bar.getProgress() < 6260);
        assertFalse(showsText(play.getWindow().getDecorView(), play.getString(R.string.network_not_connected)));
    }

    // next plays the series' following episode, and each episode's end goes on to the next one
    @Test
    public void nextAndTheEndOfAnEpisodeGoOnThroughTheSeries() {
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        assertEquals("Ocean Deep 1", title(play));
        View next = play.findViewById(R.id.iv_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(settle(5000, () -> "Ocean Deep 2".equals(title(play)) && playing(play)));

        play.getPlayerPresenter().seekToTime(play.getPlayerPresenter().getDuration());
        assertTrue(settle(5000, () -> "Ocean Deep 3".equals(title(play)) && playing(play)));
        // the last episode has no next
        assertEquals(View.GONE, next.getVisibility());
    }

    // the switch shows the barrage layer; a signed-in user's barrage goes to the library and shows
    @Test
    public void barragesShowAndAreSent() {
        // the phone's identity goes with a barrage: the user allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn();
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        View root = play.getWindow().getDecorView();
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_barrageSwitch).getVisibility());
        // on unless switched off
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_barrage_button) != null));

        play.findViewById(R.id.play_barrage_button).performClick();
        EditText editor = (EditText) play.findViewById(R.id.play_barrage_editor);
        editor.setText("deep blue");
        View send = play.findViewById(R.id.play_barrage_send);
        // the send button shows, its label inside it
        assertTrue(settle(2000, () -> send.isShown() && send.getHeight() > 0 && textView(send, play.getString(R.string.barrage_send)) != null));
        send.performClick();
        assertTrue(settle(3000, () -> !ShadowQiyiVideo.sentBarrages().isEmpty() && showsText(root, "deep blue")));
        assertEquals("deep blue", ShadowQiyiVideo.sentBarrages().get(0).content);
        assertEquals(100101, ShadowQiyiVideo.sentBarrages().get(0).tvid);

        play.findViewById(R.id.iv_barrageSwitch).performClick();
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_barrage_button) == null));
        play.findViewById(R.id.iv_barrageSwitch).performClick();
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_barrage_button) != null));
    }

    // a barrage sent without the phone permission still goes, and the screen asks the user for it
    @Test
    public void aBarrageAsksForThePhonePermission() {
        signIn();
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_barrage_button) != null));
        play.findViewById(R.id.play_barrage_button).performClick();
        ((EditText) play.findViewById(R.id.play_barrage_editor)).setText("deep blue");
        View send = play.findViewById(R.id.play_barrage_send);
        assertTrue(settle(2000, () -> send.isShown() && send.getHeight() > 0));
        send.performClick();
        assertTrue(settle(3000, () -> !ShadowQiyiVideo.sentBarrages().isEmpty()));
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(play).getLastRequestedPermission().requestedPermissions));
    }

    // while the barrage editor keeps the controls up, pausing and playing again does not hide them
    @Test
    public void theControlsStayUpWhileTheBarrageEditorIsOpen() {
        signIn();
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_barrage_button) != null));
        play.findViewById(R.id.play_barrage_button).performClick();
        View controls = play.findViewById(R.id.rl_control);
        assertEquals(View.VISIBLE, controls.getVisibility());
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.PAUSED));
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> playing(play)));
        assertFalse(settle(6000, () -> controls.getVisibility() != View.VISIBLE));
    }

    @Test
    public void aTappedEmojiFliesAndShowsLarge() {
        signIn();
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        assertTrue(settle(2000, () -> play.findViewById(R.id.play_emoji_button) != null));
        play.findViewById(R.id.play_emoji_button).performClick();
        play.findViewById(R.id.play_barrage_emoji2).performClick();
        // the flying copy, then the large emoji, each with the animation of the emoji tapped
        LottieAnimationView large = (LottieAnimationView) play.findViewById(R.id.play_barrage_large);
        assertTrue(settle(3000, () -> large.getVisibility() == View.VISIBLE && large.getComposition() != null));
        assertEquals(160, large.getComposition().getBounds().width());
    }

    // the share menu lists its targets; copying puts the video's link on the clipboard
    @Test
    public void shareCopiesTheLink() {
        VideoPlayActivity play = open(fromRecommendTab("Ocean Deep")).get();
        play.findViewById(R.id.btn_share).performClick();
        RecyclerView targets = (RecyclerView) play.findViewById(R.id.rv_share);
        assertTrue(settle(2000, () -> targets.getAdapter().getItemCount() == 4 && targets.getChildCount() == 4));
        assertTrue(tap(textView(targets, play.getString(R.string.sns_title_link))));
        ClipboardManager clipboard = (ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(settle(3000, () -> clipboard.hasPrimaryClip()));
        assertTrue(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).contains("vrplayer.html?mkey=portrait&tvid=1001&"));
        assertTrue(settle(2000, () -> play.findViewById(R.id.rv_share) == null));
    }

    // after the first play's guide, a video opened again starts where it was left, and says so
    @Test
    public void aVideoOpenedAgainResumesWhereItWasLeft() {
        Intent intent = fromRecommendTab("Harbour Timelapse");
        ActivityController<VideoPlayActivity> first = open(intent);
        VideoPlayActivity play = first.get();
        View guide = play.findViewById(R.id.rl_guide_right);
        assertNotNull(guide);
        guide.performClick();
        guide.performClick();
        assertEquals(null, play.findViewById(R.id.rl_guide_right));
        play.getPlayerPresenter().seekToTime(2_844_000);
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getCurrentPosition() >= 2_844_000));
        first.pause().stop().destroy();

        VideoPlayActivity again = open(intent).get();
        assertTrue(again.getPlayerPresenter().getCurrentPosition() >= 2_844_000);
        assertTrue(settle(2000, () -> toast().startsWith("上次播放至47:2")));
    }

    // every end of the movie plays it again from its start
    @Test
    public void everyEndReplaysTheMovie() {
        VideoPlayActivity play = open(fromRecommendTab("Harbour Timelapse")).get();
        PlayControl presenter = play.getPlayerPresenter();
        for (int i = 0; i < 20; i++) {
            presenter.seekToTime(presenter.getDuration());
            assertTrue("end " + i, settle(5000, () -> playing(play) && presenter.getDuration() > 0 && presenter.getCurrentPosition() < 60_000));
        }
    }

    private static String title(VideoPlayActivity play) {
        TextView title = (TextView) play.findViewById(R.id.tv_title);
        return title == null ? null : String.valueOf(title.getText());
    }

    private static boolean playing(VideoPlayActivity play) {
        return play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_toast);
        return text == null ? "" : String.valueOf(text.getText());
    }

    // the intent the recommend tab's card of that title starts
    private static Intent fromRecommendTab(String title) {
        onTop(EntryActivity.class);
        VrApiClient.getInstance().initialize(3);
        MainApiImpl.getInstance().getVideoCatalogApi().queryNavigateInfoFromServer();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) entry.findViewById(R.id.recyclerview_channels);
        assertTrue(settle(8000, () -> textView(cards, title) != null));
        started(entry);
        assertTrue(tap(textView(cards, title)));
        Intent play = started(entry);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        return play;
    }

    // the play screen, once its video plays and shows its title
    public static ActivityController<VideoPlayActivity> open(Intent intent) {
        onTop(VideoPlayActivity.class);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity play = controller.get();
        // the device makes the surface once the screen is laid out
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.play_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        }
        // the state is set on the player's thread before the screen shows it: wait for the screen
        assertTrue(settle(8000, () -> playing(play) && title(play) != null && !title(play).isEmpty()));
        return controller;
    }

    // signs in on the passport stand-in with phone and password
    private static void signIn() {
        boolean[] done = new boolean[1];
        PassportSdk.loginWithCredentials("86", "13900000021", "secret", (LoginCallback) Proxy.newProxyInstance(
                LoginCallback.class.getClassLoader(), new Class[]{LoginCallback.class}, (proxy, method, args) -> {
                    done[0] = true;
                    return null;
                }));
        assertTrue(settle(5000, () -> done[0] && PassportManager.isLogin()));
    }
}
