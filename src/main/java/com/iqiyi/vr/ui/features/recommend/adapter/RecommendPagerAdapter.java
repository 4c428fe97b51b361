/*
 * Serves channel fragments to a ViewPager from a fixed list, with each page title taken from a
 * parallel list at the same index.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;

import java.util.ArrayList;

/**
 * Pager adapter holding the channel fragments and their titles
 */
public class RecommendPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must have at least as many entries as fragments, because getCount uses only the fragment
     * list while getPageTitle indexes this one by the same position.
     */
    private ArrayList<String> titles;
    private ArrayList<ChannelFragment> fragments;

    public RecommendPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<ChannelFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates; FragmentPagerAdapter reattaches a fragment it already holds for this
        // position instead of calling getItem again.
        return super.instantiateItem(container, position);
    }
}
