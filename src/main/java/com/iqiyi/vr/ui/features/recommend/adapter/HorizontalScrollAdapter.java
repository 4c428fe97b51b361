/*
 * RecyclerView adapter for a horizontal row of cards: creation and binding go through the
 * overridable createItemHolder and bindItem hooks, and recycling calls onRecycled on the holder.
 * The card list is held by reference and replaced wholesale by setItems, which refreshes every
 * row.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.viewholder.LiveHorizontalViewHolder;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

/**
 * Adapter for horizontal scroll
 */
public class HorizontalScrollAdapter extends android.support.v7.widget.RecyclerView.Adapter<LiveHorizontalViewHolder> {
    /**
     * Must be non-null while the adapter is attached, since getItemCount reads its size and
     * bindItem indexes it directly.
     */
    private ArrayList<CardItem> items;
    /**
     * Protected so subclasses can pass these to their own holders.
     */
    protected BaseFragment listener = null;
    protected int layoutMode = 0;
    private Context context = null;
    private String logTag = "ModuleHorizontalScrollAdapter";

    public HorizontalScrollAdapter(Context context, BaseFragment listener, int layoutMode, ArrayList<CardItem> data) {
        this.context = context;
        this.listener = listener;
        this.layoutMode = layoutMode;
        this.items = data;
    }

    public void setItems(ArrayList<CardItem> items) {
        this.items = items;
        // Full refresh with no diff, so every row is rebound and no item animations run.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position, and createItemHolder receives the position as viewType.
        return position;
    }


    @Override
    public LiveHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LiveHorizontalViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /*
     * Subclasses override this to supply their own holder type.
     * */
    public LiveHorizontalViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_horizontalscroll_item, parent, false);
        LiveHorizontalViewHolder ret = new LiveHorizontalViewHolder(view, listener, layoutMode);
        // Logs at error level on every holder creation, tagged with the view type, which equals
        // the position.
        Logger.error(logTag, "---onCreateViewHolder--- viewType : " + viewType + "---");
        return ret;
    }

    public void bindItem(LiveHorizontalViewHolder holder, int position) {
        holder.bindData(items.get(position));
        // The label is 1-based: position 0 shows "1".
        holder.setPositionName(Integer.toString(position + 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(LiveHorizontalViewHolder holder) {
        recycleHolder(holder);
    }

    /**
     * Null-guarded; subclasses can override it to add their own cleanup.
     */
    public void recycleHolder(LiveHorizontalViewHolder holder) {
        if (holder != null) {
            holder.onRecycled();
        }
    }
}
