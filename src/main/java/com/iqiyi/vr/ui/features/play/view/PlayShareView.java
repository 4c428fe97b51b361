/*
 * Shows the share menu as a four-column grid in a panel that slides over 500 ms, in from the right
 * in landscape or up from the bottom in portrait. dismiss() slides it back out, detaches it only
 * when the slide ends, then calls the animation end listener. dismissIfShowing() detaches at once.
 * On orientation change a shown panel is detached and shown again, so its size and direction
 * follow the new orientation.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.play.adapter.ShareMenuAdapter;
import com.iqiyi.vr.utils.DisplayUtils;

public class PlayShareView extends PlayBaseView {

    private final String viewName = getClass().getSimpleName();

    /**
     * Static, so it already holds 4 when initViews runs from the base constructor, before any
     * instance field initializer.
     */
    private static int spanCount = 4;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private ShareMenuAdapter shareAdapter;
    /**
     * This null initializer runs after the base constructor, once initViews has finished.
     */
    private ShareAnimationEndListener animationEndListener = null;

    public PlayShareView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_share_share;
    }

    @Override
    public void initViews(Context context, View contentView) {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_share_root);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_share);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * 设置分享菜单适配器
     * @param adapter 分享菜单适配器
     */
    public void setAdapter(ShareMenuAdapter adapter) {
        this.shareAdapter = adapter;
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isShowing()) {
            // The base dismiss clears the shown flag with no slide, so the show() call below
            // passes its check and lays the panel out for the new orientation.
            super.dismiss();
            show();
        }
    }

    /**
     * 设置分享菜单动画播放结束监听器
     * @param animationEndListener 分享菜单动画播放结束监听器
     */
    public void setAnimationEndListener(ShareAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * 判断分享菜单是否展示
     * @return true / false
     */
    @Override
    public boolean isShowing() {
        // Returns the base shown flag unchanged.
        return super.isShowing();
    }

    /**
     * 展示分享菜单
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            rootLayout.setVisibility(View.VISIBLE);
            // A null listener still makes the layout clickable, so taps on the panel don't fall
            // through to views beneath.
            rootLayout.setOnClickListener(null);

            int orientation = getContext().getResources().getConfiguration().orientation;
            final Animation animation;

            // 285 dp is the panel's width in landscape and its height in portrait.
            int menuWidth = DisplayUtils.dip2px(getContext(), 285.0F);
            RelativeLayout.LayoutParams rlp;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float width = DisplayUtils.getScreenWidth(getContext()) + menuWidth;
                animation = new TranslateAnimation(width, 0, 0, 0);

                rlp = new RelativeLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rootLayout.setLayoutParams(rlp);
            } else {
                // The slide starts one screen plus one panel away, fully off screen: in portrait a
                // 1920 px tall screen and a 570 px panel (285 dp at 2x) start 2490 px below the
                // panel's place.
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
                    // Clears the finished entry animation once the panel is in place.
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
     * 当菜单已经展示时，隐藏菜单
     */
    public void dismissIfShowing() {
        // Hides at once with no slide and without calling the animation end listener.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 隐藏菜单时，启动退出动画
     */
    @Override
    public void dismiss() {
        // The shown flag stays true until the exit slide ends, so show() is ignored while the
        // panel slides out.
        if (isShowing()) {
            rootLayout.setVisibility(View.VISIBLE);
            int orientation = getContext().getResources().getConfiguration().orientation;
            final Animation animation;

            int menuWidth = DisplayUtils.dip2px(getContext(), 285.0F);
            RelativeLayout.LayoutParams rlp;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float width = DisplayUtils.getScreenWidth(getContext()) + menuWidth;
                // Reverse of the entry slide: from the current place to one screen plus one panel
                // size away.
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
                    // Detach only when the slide ends so the panel stays visible while moving out;
                    // the listener is told afterwards.
                    PlayShareView.super.dismiss();
                    if (animationEndListener != null) {
                        animationEndListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(animation);
        }
    }

    /**
     * 分享菜单退出动画结束监听器
     */
    public interface ShareAnimationEndListener {
        void onAnimationEnd();
    }
}
