/*
 * A ListView that records whether a layout pass has run since the last measure pass, so subclasses
 * and their adapters can tell a measure-time view request from one made during or after layout.
 */
package com.iqiyi.vr.ui.features.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LayoutTrackingListView extends ListView {
    // false while measuring, true once onLayout has run
    protected boolean laidOut = false;

    public LayoutTrackingListView(Context context) {
        super(context);
    }

    public LayoutTrackingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutTrackingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        laidOut = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Set before super.onLayout so that rows the adapter builds during this same layout pass
        // already see true.
        laidOut = true;
        super.onLayout(changed, l, t, r, b);
    }
}
