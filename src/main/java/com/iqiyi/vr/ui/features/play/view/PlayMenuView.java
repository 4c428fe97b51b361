/*
 * Shows the video quality menu as a 285 dp panel that slides over 500 ms, in from the right edge
 * in landscape or up from the bottom in portrait. dismiss() plays the reverse slide and detaches
 * the view only when it ends, using a flag to ignore further hide requests meanwhile, then calls
 * the menu listener. dismissIfShowing() detaches at once. On orientation change a shown menu is
 * detached and shown again, so its size and slide direction follow the new orientation.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.play.adapter.VideoQualityAdapter;
import com.iqiyi.vr.utils.DisplayUtils;

public class PlayMenuView extends PlayBaseView {

    private final String viewName = getClass().getSimpleName();

    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private VideoQualityAdapter menuAdapter;
    private MenuAnimationEndListener menuListener;
    /**
     * True from the start of the exit slide until it ends; while it is set, dismiss() and
     * dismissIfShowing() do nothing.
     */
    private boolean animating;

    public PlayMenuView(Context context, ViewGroup container) {
        super(context, container);

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_menu;
    }

    @Override
    public void initViews(Context context, View contentView) {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_menu);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 设置菜单列表适配器
     * @param adapter 菜单列表适配器
     */
    public void setMenuAdapter(VideoQualityAdapter adapter) {
        this.menuAdapter = adapter;
        // recyclerView is created in initViews, so the adapter can be set any time after
        // construction.
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isShowing()) {
            // The base dismiss clears the shown flag without animating, which lets the show()
            // below pass its isShowing check and rebuild the panel for the new orientation.
            super.dismiss();
            show();
        }
    }

    /**
     * 设置菜单视图监听器，在菜单隐藏动画结束时回调
     * @param listener 菜单视图监听器
     */
    public void setMenuListener(MenuAnimationEndListener listener) {
        this.menuListener = listener;
    }

    /**
     * 显示菜单视图
     */
    @Override
    public void show() {
        // Ignored while shown, which also covers the time the exit slide is running, because the
        // shown flag is cleared only when that slide ends.
        if (!isShowing()) {
            super.show();
            rootLayout.setVisibility(View.VISIBLE);
            // A null listener still marks the layout clickable, so taps on the panel are consumed
            // instead of reaching views beneath it.
            rootLayout.setOnClickListener(null);

            int orientation = getContext().getResources().getConfiguration().orientation;
            final Animation animation;

            int menuWidth = DisplayUtils.dip2px(getContext(), 285.0F);
            RelativeLayout.LayoutParams rlp;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The starting offset is the whole screen plus the panel size, so the panel begins
                // fully off screen: a 285 dp panel at 2x density (570 px) on a 1920 px wide screen
                // starts 2490 px to the right.
                float width = DisplayUtils.getScreenWidth(getContext()) + menuWidth;
                animation = new TranslateAnimation(width, 0, 0, 0);

                rlp = new RelativeLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rootLayout.setLayoutParams(rlp);
            } else {
                float height = DisplayUtils.getScreenHeight(getContext()) + menuWidth;
                animation = new TranslateAnimation(0, 0, height, 0);

                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuWidth);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.setLayoutParams(rlp);
            }

            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(animation);
        }
    }

    /**
     * 根据菜单显示情况与消失动画的进行状况，选择消失菜单视图
     */
    public void dismissIfShowing() {
        // Skips the exit slide and the menu listener, so callers that need the hidden callback
        // must use dismiss().
        if (isShowing() && !animating) {
            super.dismiss();
        }
    }

    /**
     * 隐藏菜单
     */
    @Override
    public void dismiss() {
        if (isShowing() && !animating) {
            animating = true;
            // Layout params are rebuilt here as in show(), so the exit slide uses the current
            // orientation even if it changed since the menu was shown.
            rootLayout.setVisibility(View.VISIBLE);
            int orientation = getContext().getResources().getConfiguration().orientation;
            final Animation animation;

            int menuWidth = DisplayUtils.dip2px(getContext(), 285.0F);
            RelativeLayout.LayoutParams rlp;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float width = DisplayUtils.getScreenWidth(getContext()) + menuWidth;
                animation = new TranslateAnimation(0, width, 0, 0);

                rlp = new RelativeLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rootLayout.setLayoutParams(rlp);
            } else {
                float height = DisplayUtils.getScreenHeight(getContext()) + menuWidth;
                animation = new TranslateAnimation(0, 0, 0, height);

                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuWidth);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.setLayoutParams(rlp);
            }

            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detach and clear the shown flag only after the slide ends, so the panel
                    // stays visible while it moves out; then the flag is reset and the listener is
                    // told.
                    PlayMenuView.super.dismiss();
                    animating = false;
                    if (menuListener != null) {
                        menuListener.onMenuHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(animation);
        }
    }

    public interface MenuAnimationEndListener {
        void onMenuHidden();
    }
}
