/*
 * Keeps its own list of page views and hands those same view instances to the pager as page keys.
 * setData replaces the list, and notifyDataChanged must follow so the pager re-reads the count.
 */
package com.iqiyi.basepay.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a banner through the given item views, one view a page.
 */
public class BannerAdapter extends PagerAdapter {

    private final List<View> items = new ArrayList<>();

    public BannerAdapter(List<View> items) {
        setData(items);
    }

    /**
     * A null list leaves the banner with no pages.
     */
    public void setData(List<View> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position);
        // The same view instance may still sit in another parent, because a view can have only one
        // parent. Detaching it first keeps addView from throwing IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
