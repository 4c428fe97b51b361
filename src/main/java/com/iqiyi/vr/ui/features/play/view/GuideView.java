/*
 * Shows a guide overlay with one tappable button whose click handling is supplied by the caller.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;

/**
 * 第一次进入播放界面时的弹层引导视图
 */
public class GuideView extends PlayBaseView {
    private RelativeLayout guideButton;

    public GuideView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_guide;
    }

    @Override
    public void initViews(Context context, View view) {
        guideButton = (RelativeLayout) view.findViewById(R.id.rl_firstGuideBtn);
    }

    /**
     * The listener goes on the button layout, not on the whole overlay, and initViews must have
     * run first.
     */
    public void setGuideClickListener(View.OnClickListener listener) {
        guideButton.setOnClickListener(listener);
    }
}
