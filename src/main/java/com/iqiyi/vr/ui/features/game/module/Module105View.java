/*
 * Game card that keeps all of Module100bView's binding and changes only the layout it inflates and
 * the colours applied for each colour system. Its view set-up and binding steps pass straight to
 * the superclass, so only the recolouring of the name, size, tags, divider and detail views is its
 * own.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;

public class Module105View extends Module100bView {

    public Module105View(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public Module105View(Context context, ViewGroup parent, Integer statisticPosition) {
        super(context, parent, statisticPosition);
    }

    @Override
    public int attachLayoutId() {
        // Selects which layout is inflated for this card; everything else about binding is
        // inherited.
        return R.layout.module_layout_game_105;
    }


    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
    }


    @Override
    public void setView() {
        super.setView();
    }

    @Override
    protected void setBgColorSystemView(int colorSystem) {
        // Only the value 1 picks the light-on-dark palette; every other value, such as 0 or 2,
        // falls to the default branch and gets the dark-on-light colours.
        switch (colorSystem) {
            case 1:// 夜晚模式
                tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                break;
            default:// 白天模式
                tv_name.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.text4));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.text4));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.text4));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.text4));
                break;
        }
    }

}
