/*
 * Shows the reset button with its direction indicator on the play screen and moves it up or down
 * with orientation and with barrage editing. While barrage editing is on, a global layout listener
 * measures the soft keyboard height and picks the button's bottom margin from whether the keyboard
 * is open. show() starts a single-thread executor that runs the rotation task every 40 ms, and
 * dismiss() shuts it down. Taps on the button call the reset listener.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayResetView extends PlayBaseView {

    private boolean barrageEdit = false;    // 是否正在编辑弹幕

    /**
     * Tracks whether layoutListener is registered, so it is added and removed at most once per
     * edit session.
     */
    private boolean layoutListening = false;// 键盘高度监听状态
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener; // 键盘高度监听器
    /**
     * Last measured keyboard height in px; the margin is recomputed only when this value changes.
     */
    private int lastViewHeight = 0;         // 上次键盘高度

    private ImageView resetBgImage;         // 重置按钮背景
    private ImageView locationImage;        // 方位指示器图标
    private RelativeLayout resetLayout;     // 重置布局
    private ResetListener resetListener;    // 重置点击监听器

    private Runnable rotationTask;          // 旋转任务
    private ScheduledThreadPoolExecutor rotationExecutor;   // 旋转任务线程池

    public PlayResetView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_reset;
    }

    @Override
    public void initViews(Context context, View contentView) {
        resetBgImage = (ImageView) contentView.findViewById(R.id.iv_resetBg);
        locationImage = (ImageView) contentView.findViewById(R.id.iv_location);

        resetLayout = (RelativeLayout) contentView.findViewById(R.id.rl_reset);
        resetLayout.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                return "tool";
            }

            @Override
            public String getSeatName(View v) {
                return "angle_of_view";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Called with no null check, so setResetListener must be called before the layout
                // can be tapped.
                resetListener.onReset();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reports each orientation change as a click statistic before repositioning the button.
        StatisticManager.getInstance().sendClickStatistic("vr_console", "vr_turn_screen", "", "", "", "");
        updateResetMargin();
    }

    /**
     * 设置是否编辑弹幕状态
     * @param isOnBarrageEdit 是否编辑弹幕状态
     */
    public void setBarrageEdit(boolean isOnBarrageEdit) {
        Logger.verbose(tag, "setIsOnBarrageEdit:isOnBarrageEdit = " + isOnBarrageEdit);
        this.barrageEdit = isOnBarrageEdit;

        // Created once on first use and reused, so the add and remove calls below always refer to
        // the same listener object.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 应用可以显示的区域。此处包括应用占用的区域，包括标题栏不包括状态栏
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // 键盘高度
                    int viewHeight = ((Activity) getContext()).getWindow().getDecorView().getRootView().getHeight() - (rect.bottom);
                    // viewHeight is the root view height minus the bottom of the visible frame,
                    // e.g. 1920 − 1200 = 720 px. The casts require the context to be an Activity.
                    if (lastViewHeight != viewHeight) {
                        lastViewHeight = viewHeight;
                        Log.d(tag, "viewHeight =" + viewHeight);
                        // 键盘被收起或者弹出了键盘
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        int margin = 0;
                        // A height up to the navigation bar height counts as keyboard closed and
                        // anything larger as open; e.g. 720 px against a 126 px bar is open and
                        // gives 67 dp in landscape or 184 dp in portrait.
                        if (viewHeight > DisplayUtils.getNavigationBarHeight(getContext())) {
                            // 被弹出，处于编辑弹幕模式
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                margin = 67;
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                margin = 184;
                            }
                        } else {
                            // 被收起，处于普通模式
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                margin = 325;
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                margin = 442;
                            }
                        }
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) resetLayout.getLayoutParams();
                        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), margin);
                        resetLayout.setLayoutParams(rlp);
                    }
                }
            };
        }

        if (barrageEdit && !layoutListening) {
            // Resetting to 0 makes the first layout pass after registering apply a margin, unless
            // the measured height is also 0.
            lastViewHeight = 0;
            resetLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutListening = true;
        } else if (!barrageEdit && layoutListening) {
            resetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListening = false;
        }

        // Applied at once for the current state; while listening, the next layout pass may replace
        // it with the keyboard-based margin.
        updateResetMargin();
    }

    /**
     * 响应屏幕方向切换，更新重置视图的底部位置
     */
    public void updateResetMargin() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int margin = 0;
        // Landscape uses 227 dp whether or not editing is on; portrait uses 184 dp while editing
        // and 313 dp otherwise; any other orientation gives 0. 227 and 313 are the same values
        // PlayGuideRightView uses for its reset button.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margin = 227;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (barrageEdit) {
                margin = 184;
            } else {
                margin = 313;
            }
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) resetLayout.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), margin);
        resetLayout.setLayoutParams(rlp);
    }

    /**
     * 设置旋转方位指示器的任务
     * @param rotationTask 旋转任务
     */
    public void setRotationTask(Runnable rotationTask) {
        // Read only in show(), so a new task takes effect at the next show().
        this.rotationTask = rotationTask;

    }

    /**
     * 处于可点击状态时，设置重置按钮激活状态
     * @param isFocus true / false
     */
    public void setLocationFocus(boolean isFocus) {
        if (isFocus) {
            resetBgImage.setImageResource(R.drawable.play_btn_location_bg_focus);
            locationImage.setImageResource(R.drawable.play_button_location_focus);
        } else if (!isFocus) {
            resetBgImage.setImageResource(R.drawable.play_btn_location_bg_normal);
            locationImage.setImageResource(R.drawable.play_button_location_normal);
        }
    }

    /**
     * 显示重置视图并启动旋转方位指示线程
     */
    @Override
    public void show() {
        // Position first, then attach, so the button appears at the right height.
        updateResetMargin();
        super.show();
        if (rotationTask != null) {
            // A new executor is made on each show. The task runs on its single pool thread, not
            // the UI thread, starting at once and repeating every 40 ms (25 times per second).
            rotationExecutor = new ScheduledThreadPoolExecutor(1);
            rotationExecutor.scheduleAtFixedRate(rotationTask, 0L, 40L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 隐藏重置视图并停止旋转方位指示线程
     */
    @Override
    public void dismiss() {
        if (rotationTask != null && rotationExecutor != null) {
            // shutdownNow cancels the repeating schedule and interrupts a run in progress.
            rotationExecutor.shutdownNow();
        }

        super.dismiss();
    }

    /**
     * 设置方位指示器指的方向
     * @param rotation 方位旋转角度
     */
    public void setLocationRotation(float rotation) {
        // Negated so the icon turns against the given angle: a rotation of 30 sets the image to
        // −30 degrees.
        locationImage.setRotation(-rotation);
    }

    /**
     * 设置重置按钮点击监听器
     * @param listener 重置按钮点击监听器
     */
    public void setResetListener(ResetListener listener) {
        this.resetListener = listener;
    }

    /**
     * 重置按钮点击监听器
     */
    public interface ResetListener {
        /**
         * 重置按钮点击回调
         */
        void onReset();
    }
}
