package com.iqiyi.vr.ui.features.play.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayModel;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 2D play: the player is prepared and started for the album handed over, pause and play go to the
 * player, and leaving stops it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class VideoPlayActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void playsPausesAndResumesTheAlbum() {
        // the first-play guide has been seen
        SharedPrefsHelper.setBoolean(RuntimeEnvironment.getApplication(), "play_file", "first_enter", false);
        VideoPlayInfoData data = VideoPlayModel.get().getVideoInfoData(new VideoInputData(1001L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("play_data", JSON.toJSONString(data));
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(VideoPlayActivity.class);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity play = controller.get();
        // the device makes the surface once the screen is laid out
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.play_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        }

        assertTrue(settle(8000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED));
        assertTrue(play.getPlayerPresenter().getDuration() > 0);
        assertTrue(((TextView) play.findViewById(R.id.tv_title)).getText().toString().startsWith("Ocean Deep"));

        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.PAUSED));
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(settle(2000, () -> play.getPlayerPresenter().getPlayStatus() == PlaybackState.STARTED));

        controller.pause().stop().destroy();
        assertEquals(null, VideoPlayActivity.getInstance());
    }
}
