/*
 * Shows one centered line of tip text whose string comes from a resource id.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

/**
 * 中间提示信息文本控件
 */
public class CenterTipsView extends PlayBaseView {
    private TextView centerTipsText;

    public CenterTipsView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_center_tips;
    }

    @Override
    public void initViews(Context context, View view) {
        centerTipsText = (TextView) view.findViewById(R.id.tv_centerTips);
    }

    /**
     * Takes a string resource id, not the text itself; the int overload of setText looks up the
     * string. initViews must have run first.
     */
    public void setTipsText(int stringId) {
        centerTipsText.setText(stringId);
    }
}
