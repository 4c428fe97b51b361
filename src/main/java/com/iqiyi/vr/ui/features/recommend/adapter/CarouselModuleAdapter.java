/*
 * Supplies pages to a carousel: each page inflates a shared layout and is bound to the CardItem at
 * its position through an AlbumCardHolder, which is kept as the view's tag. updateData swaps the
 * listener, layout mode and list together and hands the new list to the base class.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.Carousel.CarouselAdapter;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.viewholder.AlbumCardHolder;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

/**
 * Adapter for carousel
 */
public class CarouselModuleAdapter extends CarouselAdapter {

    private ArrayList<CardItem> items = null;
    private Context context = null;
    private BaseFragment listener = null;
    private int layoutMode = 0;

    public CarouselModuleAdapter(Context context, BaseFragment listener, int layoutMode, ArrayList<CardItem> items) {
        super(context, items);

        this.context = context;
        this.listener = listener;
        this.layoutMode = layoutMode;
        this.items = items;
    }

    public void updateData(BaseFragment listener, int layoutMode, ArrayList<?> items) {
        this.listener = listener;
        this.layoutMode = layoutMode;
        // The cast is unchecked; elements are treated as CardItem only when bindItemView reads
        // them.
        this.items = (ArrayList<CardItem>)items;
        super.setData(this.items);
    }

    @Override
    public View createItemView(ViewGroup container, int position) {
        // attachToRoot is true, so inflate adds the layout to container and returns container
        // itself rather than the inflated item view.
        View base = LayoutInflater.from(getContext()).inflate(R.layout.module_layout_viewpager_item, container, true);
        return base;
    }

    @Override
    public void bindItemView(View view, int position) {
        // A new holder is built on every bind, and the position label is 1-based, so position 0
        // shows "1".
        AlbumCardHolder viewHolder = new AlbumCardHolder(this, view, listener, layoutMode, position);
        viewHolder.setPositionName(Integer.toString(position+1));
        viewHolder.bindData(items.get(position));
        view.setTag(viewHolder);
    }
}
