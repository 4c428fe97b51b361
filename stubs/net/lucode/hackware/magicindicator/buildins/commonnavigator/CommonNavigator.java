// Stand-in for the MagicIndicator tab strip (not served by a registry): a scrolling row of the adapter's titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int selectedIndex = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        init();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void init() {
        titleContainer.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Each title gets 10dp of side padding here, because this stub's SimplePagerTitleView
            // sets none itself.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            title.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        // The indicator is only kept and never added to the layout, whereas the library's
        // navigator places its indicator in a layer under the titles.
        indicator = adapter.getIndicator(getContext());
        int selected = selectedIndex < 0 ? 0 : Math.min(selectedIndex, count - 1);
        selectedIndex = -1;
        if (count > 0) {
            onPageSelected(selected);
        }
    }

    /**
     * Empty here, so titles and indicator change only on onPageSelected, whereas the library moves
     * them step by step as the page scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count || position == selectedIndex) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) {
                title.onEnter(i, count, 1f, position > selectedIndex);
                title.onSelected(i, count);
            } else if (i == selectedIndex || selectedIndex < 0) {
                title.onLeave(i, count, 1f, position > selectedIndex);
                title.onDeselected(i, count);
            }
        }
        selectedIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        View selected = titleContainer.getChildAt(position);
        int target = selected.getLeft() - (int) ((getWidth() - selected.getWidth()) * scrollPivotX);
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Empty here, since titles are built in setAdapter, whereas the library's navigator builds its
     * layout when it is attached.
     */
    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
