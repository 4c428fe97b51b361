/*
 * Variant of the horizontal scroll adapter that keeps the base data handling, binding and
 * recycling, but creates every row from a different item layout with a
 * LiveHorizontalPlainViewHolder.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.viewholder.LiveHorizontalPlainViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.LiveHorizontalViewHolder;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

public class HorizontalScroll54Adapter extends HorizontalScrollAdapter {
    private static String tag54;

    public HorizontalScroll54Adapter(Context context, BaseFragment listener, int layoutMode, ArrayList<CardItem> data) {
        super(context, listener, layoutMode, data);
    }

    @Override
    public LiveHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemHolder exactly as the base class does, so this override leaves
        // behavior unchanged.
        return createItemHolder(parent, viewType);
    }

    @Override
    public LiveHorizontalViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_horizontalscroll_54_item, parent, false);
        // Returned as the base holder type; the listener and layoutMode fields inherited from the
        // base class are passed on.
        LiveHorizontalPlainViewHolder ret = new LiveHorizontalPlainViewHolder(view, listener, layoutMode);
        return ret;
    }

    static {
        tag54 = "ModuleHorizontalScrollAdapter54";
    }
}
