/*
 * Plays the open and close animations for a panel with a dimmed overlay behind it; both public
 * methods animate the views passed in, not this layout itself. Opening slides the panel up from
 * one panel-height below its place over 500 ms, then, once that slide has ended, tints the overlay
 * and fades it in. Closing slides the panel down and clears the overlay tint at once.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.iqiyi.pay.finance.ResourceIds;

public class AnimatedLinearLayout extends LinearLayout {
    public AnimatedLinearLayout(Context context) {
        super(context);
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public void showWithAnimation(final View overlay, View panel) { // 弹窗弹出动画效果控制
        // Offsets are fractions of the panel's own size: Y runs from 1.0 (a full panel height
        // below) to 0 (its laid-out position), while X stays at 0.
        TranslateAnimation panelAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);  // 平移动画效果,从下往上弹出弹窗
        panelAnimation.setDuration(500);
        if (panel != null) {
            panel.startAnimation(panelAnimation);  // 弹窗主体部位动画效果
        }
        if (overlay != null) {
            // The 500 ms delay equals the slide duration, so the dim fades in only after the panel
            // has arrived; the color is read from this layout's resources, not the overlay's.
            overlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlay != null) {
                        overlay.setBackgroundColor(getResources().getColor(ResourceIds.Colors.p_color_7F000000));  // 弹窗背景调整为黑色半透明
                        AlphaAnimation backgroundAnimation = new AlphaAnimation(0, 1.0f);  // 背景逐渐显现
                        backgroundAnimation.setDuration(500);
                        overlay.startAnimation(backgroundAnimation);
                    }
                }
            }, 500);  // 延时500ms启动背景渐现动画效果
        }
    }

    public void hideWithAnimation(final View overlay, View panel) {
        // Y runs from offset 0 to 1.0 of the panel's height; no fill-after is set, so after 500 ms
        // the panel is drawn back at its laid-out position unless the caller has hidden it.
        TranslateAnimation panelAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);  // 平移动画效果,弹窗从当前位置向下平移消失
        panelAnimation.setDuration(500);
        if (panel != null) {
            panel.startAnimation(panelAnimation);
        }
        if (overlay != null) {
            // Cleared at once with no fade, so the dim is gone while the panel is still sliding
            // out.
            overlay.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
