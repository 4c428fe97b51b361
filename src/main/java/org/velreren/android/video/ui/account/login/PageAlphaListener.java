/*
 * Highlights the indicator view at the selected pager position at full alpha and dims every other
 * view to 0.3.
 */
package org.velreren.android.video.ui.account.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PageAlphaListener implements ViewPager.OnPageChangeListener {
    private List<View> items;

    public PageAlphaListener(List<View> items) {
        this.items = items;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // List index must match page position. If a page beyond the list is selected, every view
        // stays dimmed.
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setAlpha(1);
            } else {
                items.get(i).setAlpha((float) 0.3);
            }
        }
    }

}
