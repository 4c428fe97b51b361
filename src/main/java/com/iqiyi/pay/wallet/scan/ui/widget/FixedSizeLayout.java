/*
 * Lays out every child at one fixed size, centered inside this view's own bounds, while this view
 * itself takes the size its parent offers. setFixedSize stores the size and requests a new layout.
 */
package com.iqiyi.pay.wallet.scan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * Fixed size layout
 */
public class FixedSizeLayout extends ViewGroup {

    private static final String TAG = FixedSizeLayout.class.getSimpleName();

    private int fixedWidth;
    private int fixedHeight;

    public FixedSizeLayout(Context context) {
        super(context);
        init();
    }

    public FixedSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        // Nothing to do here.
    }

    public void setFixedSize(int w, int h) {
        ErrorLogger.log(TAG, "SetFixedSize: w: " + w + ", h: " + h);
        fixedWidth = w;
        fixedHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured only when both dimensions are set; this view's own size always
        // follows the parent's measure specs.
        if (fixedHeight != 0 && fixedWidth != 0){
            int count = getChildCount();
            for (int i = 0; i < count; i ++){
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(fixedHeight,  MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ErrorLogger.log(TAG, "onLayout: l: " + l + ", t: " + t + "t " + r + ", b: " + b);

        // A zero or negative fixed size falls back to this view's measured size.
        int width = fixedWidth > 0 ? fixedWidth : getMeasuredWidth();
        int height = fixedHeight > 0 ? fixedHeight : getMeasuredHeight();

        // Each shift is half the spare space on that axis. It is negative when the fixed size is
        // larger, so the child overflows equally on both sides. For example, bounds of 1080 by
        // 1920 with a fixed size of 1080 by 1440 give a vshift of 240 and a child box from (0,240)
        // to (1080,1680).
        int vshift = ((b - t) - (height - 0)) / 2;
        int hshift = ((r - l) - (width - 0)) / 2;
        l = 0 + hshift;
        r = width + hshift;
        t = 0 + vshift;
        b = height + vshift;

        ErrorLogger.log(TAG, "for children: l: " + l + ", t: " + t + ", r: " + r + ", b: " + b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(l, t, r, b);
        }
    }
}
