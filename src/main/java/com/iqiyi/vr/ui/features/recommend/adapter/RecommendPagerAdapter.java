package com.iqiyi.vr.ui.features.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;
import android.view.ViewGroup;

import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;

import java.util.ArrayList;

/**
 * Pager adapter holding the channel fragments and their titles
 */
public class RecommendPagerAdapter extends o {

    private ArrayList<String> titles;
    private ArrayList<ChannelFragment> fragments;

    /**
     * titles and fragments are looked up by the same position. titles must be at least as long as
     * fragments.
     */
    public RecommendPagerAdapter(l fm, ArrayList<String> titles, ArrayList<ChannelFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        // The count comes from fragments alone. A shorter titles list throws
        // IndexOutOfBoundsException in b(int).
        return fragments.size();
    }

    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }
}
