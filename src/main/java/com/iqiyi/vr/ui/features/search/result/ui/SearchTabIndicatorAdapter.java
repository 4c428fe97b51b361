/*
 * Builds the tab strip above the search result pager: one title view per title, colored by
 * selection, and a short rounded line indicator under the selected tab. Every title view carries
 * its index as its tag and shares one click listener, which reads the tag back to name the tab in
 * click statistics and to switch the ViewPager to that page.
 */
package com.iqiyi.vr.ui.features.search.result.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.recommend.adapter.TabTextView;
import com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.ButtonKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class SearchTabIndicatorAdapter extends CommonNavigatorAdapter {

    private final String TAG = getClass().getSimpleName();

    private List<String> titles = null;
    private ViewPager viewPager = null;

    private int textSize = 14;

    private final int normalColor = Color.parseColor("#333333");
    private final int selectedColor = Color.parseColor("#0BBE06");

    public SearchTabIndicatorAdapter(Context context, ViewPager pager, List<String> titleList) {
        viewPager = pager;
        titles = titleList;
    }

    @Override
    public int getCount() {
        // A null title list gives no tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {

        TabTextView textView = new TabTextView(context);

        textView.setFontSelectedBold(true);
        textView.setText(titles.get(i));
        textView.setTextSize(textSize);

        textView.setNormalColor(normalColor);
        textView.setSelectedColor(selectedColor);

        // The shared listener reads this tag; it is stored boxed as an Integer, which the (int)
        // casts unbox.
        textView.setTag(i);
        textView.setOnClickListener(onTabClickListener);

        return textView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // Sizes are given in dp and converted to pixels: the line is 3dp high and 10dp wide with
        // 3dp corners.
        indicator.setLineHeight(DisplayUtils.dip2px(context, 3f));
        indicator.setLineWidth(DisplayUtils.dip2px(context, 10.0f));
        indicator.setRoundRadius(DisplayUtils.dip2px(context, 3f));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(selectedColor);
        return indicator;
    }

    //    -----------listener----------
    private View.OnClickListener onTabClickListener = new ClickStatisticListener() {
        @Override
        public String getBlockName(View v) {
            return BlockKeys.searchTab;
        }

        @Override
        public String getSeatName(View v) {
            // Indices 0 and 1 get their own seat names; every other index, including any later
            // tab, falls back to search3D.
            int index = (int) v.getTag();
            return 0 == index ? ButtonKeys.searchAll
                    : (1 == index ? ButtonKeys.searchPano : ButtonKeys.search3D);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int index = (int) v.getTag();
            Logger.info(TAG, "mOnItemClickListener---- index = " + index);
            viewPager.setCurrentItem(index);
        }
    };

}
