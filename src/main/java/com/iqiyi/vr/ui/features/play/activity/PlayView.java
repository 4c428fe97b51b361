/*
 * Declares what a play screen offers its controller: loading and error states, dialogs, control
 * visibility, playback commands, share and barrage toggles, and accessors for the Android Context
 * and a TaskExecutor. Only the contract is declared here, so what each method does depends on the
 * implementing class.
 */
package com.iqiyi.vr.ui.features.play.activity;

import android.content.Context;

import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.play.view.PlayShareView;

import java.util.ArrayList;

public interface PlayView {
    void showLoading();

    void hideLoading();

    void showNetworkError();

    void showExitDialog();

    void showLoginDialog();

    void hideControls();

    void showControls();

    void onPlayCompleted();

    void showReplayView();

    void showNextVideo();

    void hideNextVideo();

    void showTrailer();

    void hideTrailer();

    void showVipTip();

    void hideVipTip();

    void setPlayPosition(int positionPercent);

    void showVideoInfo(int coordinate, String title, String subTitle, String description);

    void bindVideoInfo(VideoPlayInfoData videoPlayInfo);

    void setPlaybackState(PlaybackState playStatus);

    void setPlayListener(PlayShareView.ShareAnimationEndListener listener);

    void showSubtitle(String subtitle);

    void showTitle(String title);

    /**
     * There are two showMessage overloads. This one takes two strings and the last one takes four
     * (price, pay URL and two IDs), so a call is resolved by its argument count.
     */
    void showMessage(String type, String message);

    void showShareInfo(String title, String desc, String link, String imgUrl);

    void showOpenDialog(String title, String message, String okText, String cancelText);

    void showSettingsMenu();

    void hidePlayButton();

    void updateProgress(int percent);

    void showPicture(String url);

    void hideMenus();

    void setBarrageEnabled(boolean isBarrageEnable);

    /**
     * Takes the same pair of values as VideoQualityAdapter's constructor: the bit stream list and
     * the definition to mark as selected.
     */
    void showBitStreams(ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreamList, int definition);

    void onBackPressed2();

    void startPlayback();

    void pausePlayback();

    void resumePlayback();

    void stopPlayback();

    void releasePlayer();

    Context getContext();

    TaskExecutor getShareHelper();

    void setVolume(int volume);

    void setMuted(boolean isMuted);

    void setLandscape(boolean isLandscape);

    void setFollowed(boolean isFollow);

    void setCollected(boolean isCollect);

    void refreshView();

    void dismissDialog();

    void finishActivity();

    void setLocked(boolean isLock);

    void showDanmuView();

    void hideDanmuView();

    /**
     * Both setPlaybackState and updatePlaybackState accept a PlaybackState, and how they differ is
     * left to the implementation.
     */
    void updatePlaybackState(PlaybackState playbackState);

    void showVipPreviewDialog();

    void showCouponPreviewDialog();

    void showMobileNetworkDialog();

    void showPlaybackTips();

    void showPurchaseDialog(String qpId, String pid);

    void showBitStreamSwitching();

    void hideBitStreamSwitching();

    void setBarrageShown(boolean shown);

    void setInputBoxEnabled(boolean enabled);

    void showMessage(String price, String payUrl, String qpId, String pid);
}
