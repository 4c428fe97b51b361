package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;

/**
 * TextView for Tab
 */
public class TabTextView extends net.lucode.hackware.magicindicator.b.a.d.a_2 {

    private float changePercent = 0.5f;
    private boolean fontSelectedBold = false;

    public TabTextView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void a(int index, int leavingPercent, float leavePercent, boolean leftToRight) {
        // The style swaps at changePercent, which defaults to 0.5. Past it, the leaving tab loses
        // bold. The entering tab gains bold at the same threshold.
        if (leavePercent >= changePercent) {
            this.setTextColor(this.c);
            setFontBold(false);
        } else {
            this.setTextColor(this.b);
            setFontBold(true);
        }
    }

    @Override
    public void b(int index, int totalCount) {
    }

    @Override
    public void b(int index, int enteringPercent, float enterPercent, boolean leftToRight) {
        // This mirrors the leaving branch: at or above changePercent this tab takes the bold
        // style.
        if (enterPercent >= changePercent) {
            this.setTextColor(this.b);
            setFontBold(true);
        } else {
            this.setTextColor(this.c);
            setFontBold(false);
        }
    }

    /**
     * Bold changes apply only after setFontSelectedBold(true). Otherwise only the color changes.
     */
    private void setFontBold(boolean isBold){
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
