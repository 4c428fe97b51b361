/*
 * Gives a MagicIndicator CommonNavigator one clickable title per string and a short rounded line
 * under the selected tab, linked to a ViewPager. Clicking a title moves the pager to that title's
 * index, and setTitles swaps the list and asks the navigator to rebuild.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.iqiyi.ivrcinema.cb.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;

public class TabTitleAdapter extends CommonNavigatorAdapter {

    private ArrayList<String> titles = null;
    private Context context = null;
    private ViewPager viewPager = null;

    public TabTitleAdapter(Context context, ViewPager viewPager, ArrayList<String> data) {
        this.context = context;
        this.viewPager = viewPager;
        this.titles = data;
    }

    /**
     * The new list object replaces the old one, and notifyDataSetChanged makes the navigator ask
     * again for the count and the title views.
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs instead of an exception.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // Views are built with the navigator's context, while colours come from the context given
        // to the constructor.
        TabTextView textView = new TabTextView(context);
        textView.setText(titles.get(position));
        textView.setTextSize(17);
        textView.setNormalColor(this.context.getResources().getColor(R.color.textBlack));
        textView.setSelectedColor(this.context.getResources().getColor(R.color.vrGreen));
        // The listener captures this title's position, so each title selects its own page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return textView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at the fixed 10dp width set below rather than the title's
        // width; the two interpolators shape how the line's start and end move between tabs.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 10));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(this.context.getResources().getColor(R.color.vrGreen));
        return indicator;
    }

}
