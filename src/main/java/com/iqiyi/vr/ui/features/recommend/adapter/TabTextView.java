/*
 * Pager tab title that switches between the normal and selected text colour, and optionally fake
 * bold, at a configurable scroll fraction. onSelected and onDeselected are empty, so all styling
 * comes from onEnter and onLeave as the pager scrolls.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * TextView for Tab
 */
public class TabTextView extends SimplePagerTitleView {

    /**
     * Threshold fraction; at the default 0.5 a tab changes style once it is half entered or half
     * left.
     */
    private float changePercent = 0.5f;
    private boolean fontSelectedBold = false;

    public TabTextView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int leavingPercent, float leavePercent, boolean leftToRight) {
        // For example, with the threshold at 0.5 a leavePercent of 0.7 shows the normal colour and
        // 0.3 keeps the selected colour; because the test is >=, exactly 0.5 counts as left.
        if (leavePercent >= changePercent) {
            this.setTextColor(this.mNormalColor);
            setFontBold(false);
        } else {
            this.setTextColor(this.mSelectedColor);
            setFontBold(true);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int enteringPercent, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            this.setTextColor(this.mSelectedColor);
            setFontBold(true);
        } else {
            this.setTextColor(this.mNormalColor);
            setFontBold(false);
        }
    }

    private void setFontBold(boolean isBold){
        // Bold is applied only after setFontSelectedBold(true); otherwise the paint's bold flag is
        // left as it was.
        if(fontSelectedBold){
            getPaint().setFakeBoldText(isBold);
        }
    }

    public void setFontSelectedBold(boolean isBold){
        this.fontSelectedBold = isBold;
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
