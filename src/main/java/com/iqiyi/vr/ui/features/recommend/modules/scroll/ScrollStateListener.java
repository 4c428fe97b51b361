/*
 * A RecyclerView scroll listener that can hold a BaseViewHolder for subclasses to use. Both scroll
 * callbacks only forward to the RecyclerView.OnScrollListener defaults, so on its own it reacts to
 * nothing.
 */
package com.iqiyi.vr.ui.features.recommend.modules.scroll;

import android.support.v7.widget.RecyclerView;

import com.iqiyi.vr.ui.features.recommend.viewholder.BaseViewHolder;

public class ScrollStateListener extends RecyclerView.OnScrollListener {

    private static String TAG = ScrollStateListener.class.getSimpleName();
    /**
     * Stays null when built with the no-argument constructor, so subclasses must check before use.
     */
    protected BaseViewHolder holder = null;


    public ScrollStateListener() {

    }

    public ScrollStateListener(BaseViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
