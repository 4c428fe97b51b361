/*
 * Runs the playback control panel: play/pause, next, like, barrage, VR, stream, back and share
 * buttons, a 0–10000 seek bar, and title, time and like-count text. Each button click first runs
 * ClickStatisticListener's statistics step and then forwards to one PlayControlListener bound in
 * setListener. show fades the panel in, leaves full screen and, unless keep-visible is on, starts
 * a 4000 ms auto-hide. hideControls fades it out, enters full screen and reports through
 * onControlsHidden. The playing flag, set only by showPlaying and showPaused, picks the play
 * button image, the branch a play click takes, its statistic name and whether a pending auto-hide
 * fires. The context must be an Activity.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.ActivityHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StatusBarUtils;

/**
 * 播放控制面板视图(控制条)
 */
public class PlayControlView extends PlayBaseView {
    /**
     * Must be set with setListener before the user can interact, since click, seek and hide-end
     * callbacks call it without a null check.
     */
    private PlayControlListener listener;

    // 控制条相关视图
    private RelativeLayout controlLayout;
    /**
     * Background of the like count badge; setLikeCount sets its width and visibility.
     */
    private RelativeLayout likeCountLayout;
    private ImageView playButton;
    private ImageView vrButton;
    private ImageView barrageButton;
    private ImageView likeButton;
    private ImageView nextButton;
    private SeekBar progressBar;
    private ImageButton backButton;
    private ImageButton shareButton;
    private TextView streamText;
    private TextView timeText;
    private TextView titleText;
    private TextView likeCountText;

    /**
     * Drives which barrage icon show picks; it starts true.
     */
    private boolean barrageOn = true; // 弹幕开关状态
    /**
     * The seek bar runs from 0 to this value, so progress is in ten-thousandths; for example
     * setProgress(2500) fills a quarter of the bar.
     */
    private final int maxProgress = 10000; // 进度条最大值
    /**
     * Starts true, so before any showPlaying or showPaused call the play button treats a click as
     * pause.
     */
    private boolean playing = true; // 是否正在播放 (不代表控制面板是否显示)
    /**
     * While true, scheduleAutoHide posts nothing.
     */
    private boolean keepVisible; // 是否控制控制面板自动消失

    /**
     * Every auto-hide runnable is posted here, and cancelAutoHide clears everything pending on it.
     */
    private ActivityHandler handler;
    private final String tag2 = getClass().getSimpleName();

    public PlayControlView(Context context, ViewGroup container) {
        super(context, container);
        keepVisible = false;
        // The context must be an Activity or this cast fails. The same holds for the full-screen
        // calls in show and hideControls.
        handler = new ActivityHandler((Activity) getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_control;
    }

    @Override
    public void initViews(Context context, View view) {
        controlLayout = (RelativeLayout) view.findViewById(R.id.rl_control);
        likeCountLayout = (RelativeLayout) view.findViewById(R.id.rl_likeCount);
        playButton = (ImageView) view.findViewById(R.id.iv_play);
        vrButton = (ImageView) view.findViewById(R.id.iv_vr);
        barrageButton = (ImageView) view.findViewById(R.id.iv_barrageSwitch);
        likeButton = (ImageView) view.findViewById(R.id.iv_like);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
        progressBar = (SeekBar) view.findViewById(R.id.sb_timeLine);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        shareButton = (ImageButton) view.findViewById(R.id.btn_share);
        streamText = (TextView) view.findViewById(R.id.tv_stream);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        likeCountText = (TextView) view.findViewById(R.id.tv_likeCount);

        // Starts hidden. show makes it visible and hideControls sets it to INVISIBLE.
        controlLayout.setVisibility(View.GONE);
        progressBar.setMax(maxProgress);

        // Needs titleText and progressBar from the lookups above, so it must come after them.
        resetControls();
    }

    /**
     * 设置标题文案
     */
    public void setTitle(String titleText) {
        this.titleText.setText(titleText);
    }

    /**
     * Updates only the stored state and the icon; it does not call the listener.
     */
    public void setBarrageEnabled(boolean barrageOn) {
        this.barrageOn = barrageOn;
        if (this.barrageOn) {
            setBarrageOpenIcon();
        } else {
            setBarrageCloseIcon();
        }
    }

    /**
     * 是否显示弹幕按钮
     */
    public void setBarrageVisible(boolean barrageVisible) {
        // Each branch rewrites the LEFT_OF rule on the like button, so it sits left of the barrage
        // button when that is shown and left of the VR button when it is hidden.
        if (barrageVisible) {
            barrageButton.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) barrageButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.iv_vr);
            ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.iv_barrageSwitch);
        } else {
            barrageButton.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.iv_vr);
        }
    }

    /**
     * 设置是否保持常驻可见状态 (不进行自动隐藏)
     */
    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
        // Only turning keep-visible off while shown starts a new 4000 ms countdown.
        if (isShowing() && !this.keepVisible) {
            scheduleAutoHide();
        }
    }

    /**
     * 设置点赞数量（点赞按钮上显示）
     */
    public void setLikeCount(int count) {
        // Zero or negative counts hide the badge with INVISIBLE, so the like button's layout does
        // not shift.
        if (count <= 0) {
            likeCountLayout.setVisibility(View.INVISIBLE); // 数量隐藏
        } else {
            likeCountLayout.setVisibility(View.VISIBLE); // 显示数量
            // Example: 7 gives a 14 dp badge showing "7"; 42 gives 28 dp showing "42"; 2500 gives
            // 28 dp showing "2K", because the integer division drops the remainder, so 1999 shows
            // "1K".
            int likeCountBgWidth = count < 10 ? DisplayUtils.dpToPx(getContext(), 14)
                    : DisplayUtils.dpToPx(getContext(), 28); // 根据数量计算点赞数量的背景宽度
            ((RelativeLayout.LayoutParams) likeCountLayout.getLayoutParams()).width = likeCountBgWidth;
            if (count < 1000) {
                likeCountText.setText(count + "");
            } else {
                likeCountText.setText(count / 1000 + "K");
            }
        }
    }

    /**
     * 设置是否点赞
     */
    public void setLiked(boolean like) {
        if (like) {
            likeButton.setImageResource(R.drawable.play_btn_like_selected);
        } else {
            likeButton.setImageResource(R.drawable.play_btn_like);
        }
    }

    /**
     * 重置控制条上的所有控件
     */
    public void resetControls() {
        titleText.setText("");
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
    }

    /**
     * 触发暂停播放按钮回调事件
     */
    public void triggerPlayClick() {
        // Runs the play button's bound handler as if tapped, so setListener must have been called
        // for it to reach the listener.
        playButton.callOnClick();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 显示播放控制界面
     */
    public void showPlaying(boolean useAni) {
        // Plays the one-shot switch animation only when asked and the panel is showing; otherwise
        // it sets a static image at once.
        if (useAni && isShowing()) {
            playButton.setImageResource(R.drawable.play_switch_to_play);
            // The cast holds only while this drawable resource is an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) playButton.getDrawable(); // 动画
            animationDrawable.setOneShot(true);
            animationDrawable.start();
        } else {
            playButton.setImageResource(R.drawable.play_topause_0);
        }
        // Set in both branches, so the flag follows the call even when no animation plays.
        playing = true;
    }

    /**
     * 显示暂停控制界面
     */
    public void showPaused(boolean useAni) {
        // Mirror of showPlaying; the one-shot animation ends on its last frame, where it stays.
        if (useAni && isShowing()) {
            playButton.setImageResource(R.drawable.play_switch_to_pause);
            AnimationDrawable animationDrawable = (AnimationDrawable) playButton.getDrawable(); // 动画
            animationDrawable.setOneShot(true);
            animationDrawable.start();
        } else {
            playButton.setImageResource(R.drawable.play_topause_8);
        }
        playing = false;
    }

    /**
     * All handlers are bound here, so until it is called the buttons and seek bar reach no
     * listener; calling it again rebinds them to the new one.
     */
    public void setListener(PlayControlListener listener) {
        this.listener = listener;
        bindPlayButton();
        bindNextButton();
        bindSeekBar();
        bindLikeButton();
        bindBackButton();
        bindShareButton();
        bindBarrageButton();
        bindVrButton();
        bindStreamButton();
    }

    private void bindSeekBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls, with fromUser false.
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removes pending hides so the panel stays up while the thumb is dragged.
                cancelAutoHide();
                listener.onSeekStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticManager.getInstance().sendClickStatistic("vr_console", "vr_drag", "", "", "", "");
                // The countdown restarts from the drop, so with no further input the panel hides
                // 4000 ms after the drag ends.
                if (isShowing()) {
                    scheduleAutoHide();
                }
                listener.onSeekStop(seekBar);
            }
        });
    }

    /**
     * Unless keep-visible is on, posts a hide 4000 ms later. It hides only if still playing at that
     * time, so a paused overlay stays up. Calls can stack because earlier posts are not removed.
     */
    public void scheduleAutoHide() {
        if (handler != null && !keepVisible) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        hideControls(false);
                    }
                }
            }, 4000);
        }
    }

    /**
     * Passing null removes every callback and message on this handler, not only the auto-hide
     * runnables.
     */
    private void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restarts the countdown: a tap 2 s after a hide was scheduled moves the hide to 4 s after the
     * tap.
     */
    private void resetAutoHide() {
        cancelAutoHide();
        scheduleAutoHide();
    }

    private void bindPlayButton() {
        playButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                // The name reflects the action the tap performs, read from playing before the
                // listener can change it.
                return playing ? "vr_pause" : "vr_play";
            }

            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                super.onClick(v);
                resetAutoHide();
                // The click does not flip playing itself; the flag changes only when showPlaying
                // or showPaused is called.
                if (!playing) {
                    listener.onPlay();
                } else {
                    listener.onPause();
                }
                v.setEnabled(true);
            }
        });
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                return "vr_next";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                resetAutoHide();
                listener.onNext();
            }
        });
    }

    private void bindStreamButton() {
        streamText.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                return "vr_definition";
            }

            @Override
            public void onClick(View v) {
                // The stream, VR, back and share handlers do not restart the auto-hide countdown,
                // unlike play, next, like and barrage.
                super.onClick(v);
                Logger.verbose(tag2, "stream switch click");
                listener.onStreamSwitch();
            }
        });
    }

    private void bindVrButton() {
        vrButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                return "vr_cb";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                listener.onVrClick();
            }
        });
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                // Back and share use the shared statistic key constants instead of the literal
                // names used by the other buttons.
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View view) {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                listener.onBack();
            }
        });
    }

    private void bindShareButton() {
        shareButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View view) {
                // Orientation is read at click time, so the share statistic name follows the
                // current rotation.
                int orientation = getContext().getResources().getConfiguration().orientation;
                return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        StatisticKeys.ButtonKeys.horizontalShare :
                        StatisticKeys.ButtonKeys.verticalShare;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                listener.onShare();
            }
        });
    }

    private void bindLikeButton() {
        likeButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                return "praise";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                resetAutoHide();
                listener.onPraise();
            }
        });
    }

    private void bindBarrageButton() {
        barrageButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return "vr_console";
            }

            @Override
            public String getSeatName(View view) {
                return "barrage_on_off";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                resetAutoHide();
                listener.onBarrageToggle();
            }
        });
    }

    public void onHide() {
    }

    /**
     * GONE lets the neighbouring controls take the space.
     */
    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // When already showing, nothing here runs, including super.show.
        if (!isShowing()) {
            Logger.verbose(tag2, "show()");
            if (playing) {
                showPlaying(false);
            } else {
                showPaused(false);
            }
            if (barrageOn) {
                setBarrageOpenIcon();
            } else {
                setBarrageCloseIcon();
            }
            // Leaves full screen before reading the screen size; hideControls enters full screen
            // again.
            StatusBarUtils.exitFullScreen((Activity) getContext());
            final int width = DisplayUtils.getScreenWidth(getContext());
            final int height = DisplayUtils.getScreenHeight(getContext());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // New params replace all earlier rules, so the panel is sized to the screen
                    // size read above and pinned to the parent bottom.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    controlLayout.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // hideControls does nothing while getAnimation() is non-null, so this fade
                    // must be cleared before any hide can run.
                    controlLayout.clearAnimation();
                    // Checked again at fade end, since a dismiss or keep-visible change may have
                    // come during the 500 ms.
                    if (isShowing() && !keepVisible) {
                        scheduleAutoHide();
                    }
                }
            });
            controlLayout.setVisibility(View.VISIBLE);
            controlLayout.startAnimation(alphaAnimation);

            super.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches to MATCH_PARENT on rotation, because the pixel size set in show belongs to the
        // old orientation.
        if (isShowing()) {
            // The new params drop ALIGN_PARENT_BOTTOM, which has no effect at full size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            controlLayout.setLayoutParams(params);
        }
    }

    /**
     * Runs only while the panel is VISIBLE and no animation is attached, so calls during show's
     * fade-in or a running hide are ignored. The scheduled hide passes false for auto. It never
     * calls super.dismiss; it only hides controlLayout.
     */
    public synchronized void hideControls(final boolean auto) {
        Logger.verbose(tag2, "hideControllView()");
        if (controlLayout.getVisibility() == View.VISIBLE && controlLayout.getAnimation() == null) {
            // Drops any other pending hide so no second fade-out is queued behind this one.
            cancelAutoHide();
            StatusBarUtils.enterFullScreen((Activity) getContext());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener hears of the hide before the panel turns INVISIBLE.
                    listener.onControlsHidden(auto);
                    if (controlLayout != null) {
                        // INVISIBLE keeps layout space; show sets it VISIBLE again.
                        controlLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            controlLayout.startAnimation(alphaAnimation);
        }
    }

    /**
     * Values outside 0 to getMaxProgress are clamped by the SeekBar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置播放时间文案
     */
    public void setTime(String timeText) {
        this.timeText.setText(timeText);
    }

    /**
     * 设置弹幕按钮为打开状态(弹幕打开)
     */
    public void setBarrageOpenIcon() {
        barrageButton.setImageResource(R.drawable.play_btn_barrage_open);
    }

    /**
     * 设置弹幕按钮为关闭状态(弹幕关闭)
     */
    public void setBarrageCloseIcon() {
        barrageButton.setImageResource(R.drawable.play_btn_barrage_close);
    }

    public void setStreamText(String streamText) {
        this.streamText.setText(streamText);
    }

    /**
     * onControlsHidden comes from the end of hideControls's fade, and onProgressChanged fires for
     * code changes as well as drags.
     */
    public interface PlayControlListener {
        void onPlay();

        void onSeekStart(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onControlsHidden(boolean auto);

        void onPause();

        void onSeekStop(SeekBar seekBar);

        void onNext();

        void onPraise();

        void onShare();

        void onBarrageToggle();

        void onVrClick();

        void onBack();

        void onStreamSwitch();
    }
}
