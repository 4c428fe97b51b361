/*
 * Keeps a static reference to the open screen, set in initData and cleared in onDestroy only if it
 * still points here. initData builds the overlay views on the root layout, then the presenter with
 * the surface and launch intent, then the barrage view, and wires each view's listener to
 * presenter or login calls; initEvent starts the presenter. The fields playbackState and
 * barrageEnabled, together with a once-a-second progress tick, keep the control bar, the time text
 * and the barrage layer following playback.
 */
package com.iqiyi.vr.ui.features.play.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.play.adapter.ShareMenuAdapter;
import com.iqiyi.vr.ui.features.play.adapter.VideoQualityAdapter;
import com.iqiyi.vr.ui.features.play.barrage.BarrageListener;
import com.iqiyi.vr.ui.features.play.barrage.VideoPlayBarrageView;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;
import com.iqiyi.vr.ui.features.play.presenter.VideoPlayPresenter;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.play.view.BackButtonView;
import com.iqiyi.vr.ui.features.play.view.CenterTipsView;
import com.iqiyi.vr.ui.features.play.view.GuideView;
import com.iqiyi.vr.ui.features.play.view.LoadingView;
import com.iqiyi.vr.ui.features.play.view.PlayControlView;
import com.iqiyi.vr.ui.features.play.view.PlayDialog;
import com.iqiyi.vr.ui.features.play.view.PlayGuideRightView;
import com.iqiyi.vr.ui.features.play.view.PlayMenuView;
import com.iqiyi.vr.ui.features.play.view.PlayShareView;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.TimeFormatUtils;

import java.util.ArrayList;

/**
 * The 2D player screen: a surface for the player and the play views over it. The presenter drives
 * the views through PlayView; the controls drive the presenter through PlayControl.
 */
public class VideoPlayActivity extends BaseActivity implements PlayView {
    /**
     * A newer screen's initData overwrites this field. The identity check in onDestroy keeps an
     * older screen's destroy from clearing the newer one.
     */
    private static VideoPlayActivity instance;

    private VideoPlayPresenter presenter;
    private ViewGroup root;
    private PlayControlView controlView;
    private LoadingView loadingView;
    private CenterTipsView centerTipsView;
    private GuideView guideView;
    private PlayGuideRightView guideRightView;
    private VideoPlayBarrageView barrageView;
    private BackButtonView backButtonView;
    private PlayMenuView menuView;
    private PlayShareView shareView;
    private PlayDialog dialog;
    /**
     * Last state passed to updatePlaybackState. progressTick keeps rescheduling only while it is
     * STARTED, and setBarrageShown replays it to the barrage view.
     */
    private PlaybackState playbackState = PlaybackState.NONE;
    /**
     * Whether barrages are shown. Only setBarrageShown changes it, and updatePlaybackState
     * forwards states to the barrage view only while it is true.
     */
    private boolean barrageEnabled;
    private boolean inputBoxEnabled = true;
    private boolean locked;
    // while playing, the time and the bar follow the player once a second
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgressAndTime();
            // The check runs after the update, so the tick that first sees a non-STARTED state
            // still refreshes the bar once, then stops rescheduling.
            if (playbackState == PlaybackState.STARTED) {
                // postDelayed on the root view runs the tick on the UI thread; onDestroy removes
                // any pending tick.
                root.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The live play screen, or null when none is open.
     */
    public static VideoPlayActivity getInstance() {
        return instance;
    }

    public PlayControl getPlayerPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Set before the presenter is made, so getInstance already returns this screen while the
        // presenter's constructor runs.
        instance = this;
        // initData runs before initView, and the presenter needs the views, so both are made here.
        root = (ViewGroup) findViewById(R.id.play_root);
        // Each overlay is created with the root it attaches to. All of them must exist before the
        // presenter and the listeners below use them.
        controlView = new PlayControlView(this, root);
        loadingView = new LoadingView(this, root);
        centerTipsView = new CenterTipsView(this, root);
        guideView = new GuideView(this, root);
        guideRightView = new PlayGuideRightView(this, root);
        backButtonView = new BackButtonView(this, root);
        menuView = new PlayMenuView(this, root);
        shareView = new PlayShareView(this, root);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.play_surface);
        // barrageView is only made after this line, and updatePlaybackState and setBarrageShown
        // both use it, so the presenter must not call either one from its constructor.
        presenter = new VideoPlayPresenter(this, surfaceView, getIntent());
        // Start and stop pin or release the control bar. Pause sends the user to login, and resume
        // shows the pay dialog with no price.
        barrageView = new VideoPlayBarrageView(this, root, new BarrageListener() {
            @Override
            public void onStart() {
                controlView.setKeepVisible(true);
            }

            @Override
            public void onStop() {
                controlView.setKeepVisible(false);
            }

            @Override
            public void onPause() {
                PassportManager.toLogin(VideoPlayActivity.this);
            }

            @Override
            public void onResume() {
                showVipPreviewDialog();
            }
        });
        // Each control-bar event runs exactly the presenter call shown, whatever its name
        // suggests: for example, onPlay calls lock, onNext calls resume and onPraise calls pause.
        controlView.setListener(new PlayControlView.PlayControlListener() {
            @Override
            public void onPlay() {
                presenter.lock();
            }

            @Override
            public void onPause() {
                presenter.hideControls();
            }

            @Override
            public void onSeekStart(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Maps the bar position to a time: duration 600000 with progress 250 of max 1000 seeks
            // to 150000. Multiplying before dividing matters, since 250 / 1000 alone is 0 in
            // integer math. With a duration of 0 or less, the release is ignored.
            @Override
            public void onSeekStop(SeekBar seekBar) {
                long duration = presenter.getDuration();
                if (duration > 0) {
                    presenter.seekToTime(duration * seekBar.getProgress() / seekBar.getMax());
                }
            }

            @Override
            public void onControlsHidden(boolean auto) {
                barrageView.onPlayControllerShow(false);
            }

            @Override
            public void onNext() {
                presenter.resume();
            }

            @Override
            public void onPraise() {
                presenter.pause();
            }

            @Override
            public void onShare() {
                // A fresh adapter, bound to the presenter, is made each time the share menu opens.
                shareView.setAdapter(new ShareMenuAdapter(VideoPlayActivity.this, presenter));
                shareView.show();
            }

            @Override
            public void onBarrageToggle() {
                // setLooping runs before setBarrageShown flips barrageEnabled, so both get the new
                // value; swapping the two lines would pass the old value to setLooping.
                presenter.setLooping(!barrageEnabled);
                setBarrageShown(!barrageEnabled);
            }

            @Override
            public void onVrClick() {
                presenter.toggleLock();
            }

            @Override
            public void onBack() {
                presenter.onResume();
            }

            @Override
            public void onStreamSwitch() {
                presenter.onPause();
            }
        });
        guideView.setGuideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.switchDefinition();
            }
        });
        guideRightView.setDismissListener(new PlayGuideRightView.GuideDismissListener() {
            @Override
            public void onDismiss() {
                presenter.setSubtitleEnabled(false);
            }
        });
        // This button, the system back key and the control bar's back all make the same
        // presenter.onResume call. The screen itself finishes only through onBackPressed2 or
        // bindVideoInfo.
        backButtonView.setOnBackClickListener(new BackButtonView.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                presenter.onResume();
            }
        });
    }

    @Override
    public void initEvent() {
        // presenter.start is also called again by the continue button of the mobile-network
        // dialog.
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground brings the control bar back.
        presenter.showControls();
    }

    @Override
    protected void onPause() {
        // Both presenter calls run before super.onPause, while the activity is still resumed, and
        // release runs on every pause.
        presenter.previousVideo();
        presenter.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter, then the barrage view, then pending progress ticks are cleaned up, so no
        // queued tick runs after the screen is destroyed.
        presenter.exitFullscreen();
        barrageView.onDestroy();
        root.removeCallbacks(progressTick);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        presenter.onResume();
    }

    @Override
    public String getPageName() {
        return StatisticKeys.PageKeys.videoPage;
    }

    // ---- PlayView: what the presenter shows ----

    @Override
    public void showLoading() {
        loadingView.show();
    }

    @Override
    public void hideLoading() {
        loadingView.dismiss();
    }

    // the presenter calls this when a wait ends (a seek, a reload, a coupon): the loading view goes
    @Override
    public void showNetworkError() {
        loadingView.dismiss();
    }

    @Override
    public void showExitDialog() {
        loadingView.dismiss();
    }

    @Override
    public void showLoginDialog() {
        PassportManager.toLogin(this);
    }

    @Override
    public void hideControls() {
        controlView.dismiss();
    }

    @Override
    public void showControls() {
        controlView.show();
        // The barrage view is told the bar is up; the control listener's onControlsHidden tells it
        // when the bar goes.
        barrageView.onPlayControllerShow(true);
    }

    @Override
    public void onPlayCompleted() {
        controlView.showPaused(false);
    }

    @Override
    public void showReplayView() {
        loadingView.dismiss();
    }

    @Override
    public void showNextVideo() {
        guideView.show();
    }

    @Override
    public void hideNextVideo() {
        guideView.dismiss();
    }

    // the first start's guide; once seen, later starts offer to resume
    @Override
    public void showTrailer() {
        guideRightView.show();
    }

    // there is a next episode or topic video
    @Override
    public void hideTrailer() {
        controlView.showNextButton();
    }

    // there is none
    @Override
    public void showVipTip() {
        controlView.hideNextButton();
    }

    @Override
    public void hideVipTip() {
        centerTipsView.dismiss();
    }

    @Override
    public void setPlayPosition(int previewMinutes) {
        // Example: previewMinutes 6 passes the VIP title text followed by " (6 min)" to
        // showProgress.
        showProgress(getString(R.string.vip_buy_title) + " (" + previewMinutes + " min)");
    }

    @Override
    public void showVideoInfo(int coupons, String price, String qpId, String pid) {
        showPayDialog(price);
    }

    @Override
    public void bindVideoInfo(VideoPlayInfoData videoPlayInfo) {
        // The data goes to playVideoInfo with the flags true and false, and this screen finishes
        // right away.
        playVideoInfo(videoPlayInfo, true, false);
        finish();
    }

    @Override
    public void setPlaybackState(PlaybackState playStatus) {
        updatePlaybackState(playStatus);
    }

    @Override
    public void updatePlaybackState(PlaybackState state) {
        playbackState = state;
        // The barrage view gets the enabled flag and current video id on every state, so it
        // follows video changes even while barrages are off.
        barrageView.onTvIdChanged(barrageEnabled, presenter.getVideoId());
        if (barrageEnabled) {
            barrageView.onVideoPlayStatusChange(state);
        }
        // STARTED gives the bar its playing look and clears loading. PAUSED and STOPPED give it
        // the paused look; other states leave the bar as it is.
        if (state == PlaybackState.STARTED) {
            controlView.showPlaying(false);
            loadingView.dismiss();
            // Any pending tick is removed first, so repeated STARTED reports never leave two ticks
            // running.
            root.removeCallbacks(progressTick);
            root.postDelayed(progressTick, 1000);
        } else if (state == PlaybackState.PAUSED || state == PlaybackState.STOPPED) {
            controlView.showPaused(false);
        }
        // The bar and time are refreshed once for every state, not only while ticking.
        updateProgressAndTime();
    }

    // a share item was chosen: the menu leaves, and the share starts when it has gone
    @Override
    public void setPlayListener(PlayShareView.ShareAnimationEndListener listener) {
        shareView.setAnimationEndListener(listener);
        shareView.dismiss();
    }

    @Override
    public void showSubtitle(String subtitle) {
        // The presenter's subtitle goes to the bar's title, and its title to the stream text.
        controlView.setTitle(subtitle);
    }

    @Override
    public void showTitle(String title) {
        controlView.setStreamText(title);
    }

    @Override
    public void showMessage(String price, String payUrl, String qpId, String pid) {
        showPayDialog(price);
    }

    @Override
    public void showMessage(String type, String message) {
        showProgress(message);
    }

    @Override
    public void showShareInfo(String title, String desc, String link, String imgUrl) {
        shareView.show();
    }

    @Override
    public void showOpenDialog(String price, String payUrl, String qpId, String pid) {
        showPayDialog(price);
    }

    @Override
    public void showSettingsMenu() {
        updateProgressAndTime();
    }

    @Override
    public void hidePlayButton() {
        guideView.dismiss();
    }

    @Override
    public void updateProgress(int stringId) {
        // The tip replaces the loading view; stringId is a string resource id.
        loadingView.dismiss();
        centerTipsView.setTipsText(stringId);
        centerTipsView.show();
    }

    @Override
    public void showPicture(String message) {
        showProgress(message);
    }

    @Override
    public void hideMenus() {
        menuView.dismissIfShowing();
        shareView.dismissIfShowing();
    }

    @Override
    public void setBarrageEnabled(boolean isBarrageEnable) {
        // Shows or hides the barrage switch on the bar, as setInputBoxEnabled also does, without
        // changing whether barrages are shown.
        controlView.setBarrageVisible(isBarrageEnable);
    }

    @Override
    public void showBitStreams(ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreamList, int definition) {
        // A null or empty list opens no quality menu. Otherwise, the adapter gets the list, the
        // current definition and the presenter to act on a choice.
        if (bitStreamList == null || bitStreamList.isEmpty()) {
            return;
        }
        menuView.setMenuAdapter(new VideoQualityAdapter(this, presenter, bitStreamList, definition));
        menuView.show();
    }

    @Override
    public void onBackPressed2() {
        finish();
    }

    @Override
    public void startPlayback() {
        presenter.lock();
    }

    @Override
    public void pausePlayback() {
        centerTipsView.dismiss();
    }

    @Override
    public void resumePlayback() {
        loadingView.dismiss();
        // The no-network tip takes the place of the loading view.
        centerTipsView.setTipsText(R.string.network_not_connected);
        centerTipsView.show();
    }

    @Override
    public void stopPlayback() {
        presenter.unlock();
    }

    @Override
    public void releasePlayer() {
        presenter.release();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public TaskExecutor getShareHelper() {
        return taskManager;
    }

    @Override
    public void setVolume(int likeCount) {
        controlView.setLikeCount(likeCount);
    }

    @Override
    public void setMuted(boolean isPreview) {
        controlView.setKeepVisible(isPreview);
    }

    @Override
    public void setLandscape(boolean isLandscape) {
    }

    @Override
    public void setFollowed(boolean liked) {
        controlView.setLiked(liked);
    }

    @Override
    public void setCollected(boolean isCollect) {
    }

    @Override
    public void refreshView() {
        updateProgressAndTime();
    }

    @Override
    public void dismissDialog() {
        // Only the most recently built dialog is held here; the field is null until one has been
        // shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void finishActivity() {
        centerTipsView.dismiss();
    }

    @Override
    public void setLocked(boolean isLock) {
        locked = isLock;
        controlView.showPaused(false);
    }

    @Override
    public void showDanmuView() {
        setBarrageShown(true);
    }

    @Override
    public void hideDanmuView() {
        setBarrageShown(false);
    }

    @Override
    public void showVipPreviewDialog() {
        showPayDialog(null);
    }

    @Override
    public void showCouponPreviewDialog() {
        showPayDialog(null);
    }

    @Override
    public void showMobileNetworkDialog() {
        // Continue dismisses this dialog, clears the presenter's mute and starts playback. The
        // block and seat names supply StatisticKeys values to ClickStatisticListener, whose own
        // onClick runs first.
        dialog = new PlayDialog.Builder(this, root)
                .setCenterTip(getString(R.string.game_download_mobile_tips))
                .setRightButton(getString(R.string.game_download_continue), R.color.white, null, null, new com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener() {
                    @Override
                    public String getBlockName(View view) {
                        return StatisticKeys.BlockKeys.confirm;
                    }

                    @Override
                    public String getSeatName(View view) {
                        return StatisticKeys.ButtonKeys.exitContinue;
                    }

                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        dialog.dismiss();
                        presenter.setMuted(false);
                        presenter.start();
                    }
                }).build();
        dialog.show();
    }

    @Override
    public void showPlaybackTips() {
        showProgress(getString(R.string.vip_buy_title));
    }

    @Override
    public void showPurchaseDialog(String qpId, String pid) {
        showPayDialog(null);
    }

    @Override
    public void showBitStreamSwitching() {
        centerTipsView.setTipsText(R.string.play_suggest_bitstream);
        centerTipsView.show();
    }

    @Override
    public void hideBitStreamSwitching() {
        centerTipsView.dismiss();
    }

    @Override
    public void setBarrageShown(boolean shown) {
        // Keeps barrageEnabled, the bar's switch and the barrage view in step. When barrages turn
        // on, the barrage view is given the last playbackState at once, because
        // updatePlaybackState forwards states only while they are on.
        barrageEnabled = shown;
        controlView.setBarrageEnabled(shown);
        barrageView.onTvIdChanged(shown, presenter.getVideoId());
        barrageView.onBarrageButtonClick(shown);
        if (shown) {
            barrageView.onVideoPlayStatusChange(playbackState);
        }
    }

    // cloud control allows barrages for this video: the switch is offered
    @Override
    public void setInputBoxEnabled(boolean enabled) {
        inputBoxEnabled = enabled;
        controlView.setBarrageVisible(enabled);
    }

    private void showPayDialog(String price) {
        // Any dialog held in the field is closed before the new one replaces it. A null price
        // leaves the centre tip empty.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new PlayDialog.Builder(this, root)
                .setTopTip(getString(R.string.vip_buy_title))
                .setCenterTip(price == null ? "" : price)
                .build();
        dialog.show();
    }

    private void updateProgressAndTime() {
        long duration = presenter.getDuration();
        long position = presenter.getCurrentPosition();
        if (duration > 0) {
            // Example: position 90000 of duration 360000 with a maximum of 1000 sets progress 250.
            // Dividing first would give 0 for any position short of the end. Nothing is updated
            // while the duration is 0 or less.
            controlView.setProgress((int) (position * controlView.getMaxProgress() / duration));
            controlView.setTime(TimeFormatUtils.formatDuration(position) + "/" + TimeFormatUtils.formatDuration(duration));
        }
    }
}
