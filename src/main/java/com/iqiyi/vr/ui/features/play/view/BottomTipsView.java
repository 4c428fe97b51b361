/*
 * Shows a bottom strip holding two pairs of text lines, where each pair can be filled, shown and
 * hidden on its own and only the second line of each pair takes a click listener. show fades the
 * strip in over 500 ms and reports to an optional OnShownListener once that fade ends. dismiss
 * fades the strip out and hands off to the base dismiss only when the fade-out finishes. All view
 * fields are looked up in initViews, so it must have run before any setter, show or hide method
 * here.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

/**
 * 底部提示信息控件
 */
public class BottomTipsView extends PlayBaseView {
    /**
     * Only this layout is faded; the four text views inside it fade with it.
     */
    private RelativeLayout tipsLayout;
    private TextView tips01Text;
    private TextView tips02Text;
    private TextView tips03Text;
    private TextView tips04Text;

    /**
     * May stay null. It is called only at the end of a fade-in that show started, so a show call
     * made while already showing does not notify it.
     */
    private OnShownListener shownListener;

    public interface OnShownListener {
        void onShown();
    }

    public BottomTipsView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_bottom_tips;
    }

    @Override
    public void initViews(Context context, View view) {
        tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_bottomTips);
        tips01Text = (TextView) view.findViewById(R.id.tv_bottomTips01);
        tips02Text = (TextView) view.findViewById(R.id.tv_bottomTips02);
        tips03Text = (TextView) view.findViewById(R.id.tv_bottomTips03);
        tips04Text = (TextView) view.findViewById(R.id.tv_bottomTips04);
    }

    /**
     * GONE rather than INVISIBLE, so the two lines give up their space in the layout.
     */
    public void hideFirstTips() {
        tips01Text.setVisibility(View.GONE);
        tips02Text.setVisibility(View.GONE);
    }

    /**
     * Hides the second pair only; the first pair's visibility is left as it is.
     */
    public void hideSecondTips() {
        tips03Text.setVisibility(View.GONE);
        tips04Text.setVisibility(View.GONE);
    }

    public void showFirstTips() {
        tips01Text.setVisibility(View.VISIBLE);
        tips02Text.setVisibility(View.VISIBLE);
    }

    public void showSecondTips() {
        tips03Text.setVisibility(View.VISIBLE);
        tips04Text.setVisibility(View.VISIBLE);
    }

    /**
     * Only the second line of the pair gets the listener; the first line stays plain text.
     */
    public void setFirstTips(String tips01, String tips02, View.OnClickListener listener) {
        tips01Text.setText(tips01);
        tips02Text.setText(tips02);
        tips02Text.setOnClickListener(listener);
    }

    /**
     * Only tips04Text gets the listener, matching setFirstTips.
     */
    public void setSecondTips(String tips03, String tips04, View.OnClickListener listener) {
        tips03Text.setText(tips03);
        tips04Text.setText(tips04);
        tips04Text.setOnClickListener(listener);
    }

    public void setOnShownListener(OnShownListener listener) {
        this.shownListener = listener;
    }

    /**
     * Ends any running fade on the strip. dismiss calls this from its end callback so the strip
     * does not keep the 0-alpha state.
     */
    public void clearTipsAnimation() {
        tipsLayout.clearAnimation();
    }

    /**
     * Fades in only when not already showing, so repeated calls do not restart the fade.
     * super.show still runs every time.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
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
                    // Fires after the 500 ms fade ends, not when show returns.
                    if (shownListener != null) {
                        shownListener.onShown();
                    }
                }
            });
            // The fade runs on tipsLayout, not on the view itself, so it has to be cleared on
            // tipsLayout as well.
            tipsLayout.startAnimation(alphaAnimation);
        }

        // Runs after the fade has started, whether or not a fade was started.
        super.show();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only when the fade-out ends. Nothing happens when the view is not
        // showing, and isShowing stays true for the 500 ms of the fade.
        if (isShowing()) {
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
                    // The fade is cleared first so the 0-alpha end state does not outlive the base
                    // dismiss.
                    clearTipsAnimation();
                    BottomTipsView.super.dismiss();
                }
            });
            // dismiss returns right away; the strip is still visible until this 500 ms fade ends.
            tipsLayout.startAnimation(alphaAnimation);
        }
    }
}
