/*
 * Shows a loading overlay with an icon that slides right by 260 dp every 3000 ms while it fades in
 * and out. Each fade in one direction takes 1500 ms, so one slide lines up with one fade-in plus
 * one fade-out. show starts the loop only when not already showing, and dismiss clears it before
 * the base dismiss.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

/**
 * 加载界面控件(加载中)
 */
public class LoadingView extends PlayBaseView {
    private ImageView moveIcon;

    public LoadingView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_loading;
    }

    @Override
    public void initViews(Context context, View view) {
        moveIcon = (ImageView) view.findViewById(R.id.iv_move);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // The 260 dp distance is turned into pixels for this screen, so the slide length in
            // pixels differs between devices.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, DisplayUtils.dpToPx(getContext(), 260),
                    0, 0);
            translateAnimation.setDuration(3000);
            // MAX_VALUE repeats make the loop run in practice until dismiss clears it.
            translateAnimation.setRepeatCount(Integer.MAX_VALUE);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1500);
            // REVERSE makes every other repeat run from 1 back to 0, so the icon pulses rather
            // than jumping back to invisible.
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
            // true makes both child animations share the set's interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            moveIcon.startAnimation(animationSet);
        }

        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // The endless animation is cleared before super.dismiss, so it does not keep running
            // on a hidden view.
            moveIcon.clearAnimation();
        }

        // Runs even when not showing, unlike BottomTipsView, which skips its dismiss in that case.
        super.dismiss();
    }
}
