/*
 * Declares the playback controller that the play screen's adapters call: transport (start, pause,
 * seekTo, seekToTime), VR viewport and hit tests, lock and control visibility, purchase and coupon
 * flows, and position queries. Only the contract is declared, so behaviour lives in the
 * implementation.
 */
package com.iqiyi.vr.ui.features.play.presenter;

import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.play.view.PlayShareView;

public interface PlayControl {
    void pause();

    boolean isPlaying();

    void stop();

    QiyiVideo.qv_album_info getAlbumInfo();

    void start();

    void setViewport(float x, float y, int width, int height);

    /**
     * VideoQualityAdapter passes a bit stream definition here when a quality row is tapped;
     * time-based seeking goes through seekToTime with a long.
     */
    void seekTo (int defPosition);

    void seekToTime(long msec);

    void setShareAnimationEndListener(PlayShareView.ShareAnimationEndListener listener);

    void setMuted(boolean muted);

    boolean hitTestPoint(float x, float y, float z, QiyiVideoPlayer.VRPoint vrPoint);

    boolean hitTestRegion(int mx, int my, QiyiVideoPlayer.VRPoint videoSize);

    void resume();

    void setLooping(boolean isLooping);

    void release();

    void setSubtitleEnabled(boolean isSubtitleEnabled);

    void hideControls();

    void showControls();

    void lock();

    void unlock();

    void hideLoading();

    long getCurrentPosition();

    long getDuration();

    long getBufferPosition();

    void toggleLock();

    void onPause();

    void onResume();

    PlaybackState getPlayStatus();

    void consumeCoupon();

    void exitFullscreen();

    void switchDefinition();

    void nextVideo();

    void previousVideo();

    void requestPurchase();

    void updateView();

    void retryPlayback();

    float getPlaybackSpeed();

    long getVideoId();

    int getChannelId();
}
