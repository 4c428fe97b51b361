/*
 * Feeds a ViewPager with search result fragments taken from a caller-supplied list, titling each
 * page from a parallel list of titles. Both lists are indexed by the same position, so the title
 * list must be at least as long as the fragment list, whose size alone sets the page count.
 */
package com.iqiyi.vr.ui.features.search.result.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<SearchResultFragment> fragments;

    public SearchPagerAdapter(FragmentManager fm, List<String> pageTitles, List<SearchResultFragment> pages) {
        super(fm);
        titles = pageTitles;
        fragments = pages;
    }

    public SearchResultFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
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
        return super.instantiateItem(container, position);
    }
}
