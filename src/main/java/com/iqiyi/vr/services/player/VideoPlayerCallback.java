package com.iqiyi.vr.services.player;

/**
 * What a player reports while it prepares and plays a video.
 */
public interface VideoPlayerCallback {
    void onPrepared();

    void onStarted();

    void onPaused();

    void onStopped();

    void onCompleted();

    void onError(VideoPlayer.IVideoError error);

    void onBufferStart();

    void onBufferEnd();

    void onSeekStart();

    void onSeekEnd();

    void onSeekCompleted();

    void onVideoSizeChanged(int width, int height);
}
