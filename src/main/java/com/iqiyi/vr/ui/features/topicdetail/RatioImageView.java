/*
 * Sizes an image view's height from its width when ratio sizing is switched on through styled
 * attributes and the parent gives an exact width; otherwise it measures like a normal image view.
 * Setting a new ratio requests a fresh layout.
 */
package com.iqiyi.vr.ui.features.topicdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.iqiyi.ivrcinema.cb.R;

public class RatioImageView extends AppCompatImageView {
    private boolean ratioEnabled = false;
    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ratioImageView);
        // Attribute index 1 switches ratio sizing on (default off) and index 0 is the ratio
        // (default 1); a view built with the one-argument constructor keeps sizing off.
        ratioEnabled = array.getBoolean(1, false);
        ratio = array.getFloat(0, 1);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ratioImageView);
        ratioEnabled = array.getBoolean(1, false);
        ratio = array.getFloat(0, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Only an EXACTLY width is a real size to scale from. Example: width 300 and ratio 0.5
        // give height 150; the int cast drops fractions.
        if (modeW == MeasureSpec.EXACTLY && ratioEnabled && ratio > 0) {
            setMeasuredDimension(w, (int) (w * ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Leaves ratioEnabled untouched, so it changes nothing unless sizing was switched on by
     * attributes.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }
}
