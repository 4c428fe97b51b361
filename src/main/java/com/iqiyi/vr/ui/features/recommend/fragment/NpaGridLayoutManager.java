/*
 * Grid layout manager that turns off predictive item animations. It rethrows any failure during
 * vertical scrolling or child layout as a RuntimeException whose message names the location label
 * given at construction.
 */
package com.iqiyi.vr.ui.features.recommend.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 布局与滚动时发生的异常会带上所在位置信息重新抛出
 */

public class NpaGridLayoutManager extends GridLayoutManager {

    /**
     * Only the three-argument constructor replaces this label; the other two keep "not set".
     */
    private String crashLocation = "not set";

    public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(Context context, int spanCount, String crashKey) {
        super(context,spanCount);
        this.crashLocation = crashKey;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false tells RecyclerView not to run predictive item animations for this
        // manager.
        return false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();

            throw new RuntimeException("crash in " + crashLocation, e);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();

            throw new RuntimeException("crash in " + crashLocation, e);
        }
    }
}
