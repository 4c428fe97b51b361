/*
 * Supplies a ViewPager with a looping set of pages. Each data item gets a wrapper view, and extra
 * pages copying the last two and first two items sit at the ends, so a pager can slide past either
 * edge and then be jumped back. refresh rebuilds the pager-to-data position map and then grows or
 * trims the wrapper list to match it. setData swaps the list, calls refresh only when the item
 * count changes, and rebinds every page. Subclasses must override createItemView and bindItemView,
 * which both throw by default.
 */
package com.iqiyi.vr.common.view.Carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.json.util.JsonUtils;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CarouselAdapter extends PagerAdapter {
    private final String tag = CarouselAdapter.this.getClass().getSimpleName();
    /**
     * One wrapper per pager position, in pager order; its size is what getCount reports.
     */
    private ArrayList<View> views;
    private ArrayList<?> dataList;
    /**
     * Pager position to data index, built by buildPositionMap and cleared rather than replaced on
     * rebuild, so anyone holding this reference sees later rebuilds.
     */
    private HashMap<Integer, Integer> positionMap;
    /**
     * Flags keyed by the index they were set with; CarouselView queries it with data indices taken
     * from positionMap, and unset keys read as false.
     */
    private HashMap<Integer, Boolean> statisticEnabledMap;

    public Context getContext() {
        return context;
    }

    protected Context context;


    public CarouselAdapter(Context _context, ArrayList<?> _dataList) {
        views = new ArrayList<>();
        context = _context;
        dataList = _dataList;
        statisticEnabledMap = new HashMap<>();
        Logger.debug(tag, "list =" + JsonUtils.toJson(dataList));
    }


    /**
     * Subclasses must override this to create the page content for data index position; the parent
     * passed in carries the page margins but is not attached anywhere.
     */
    public View createItemView(ViewGroup parent, int position) {
        throw new UnsupportedOperationException("Required method getItemView was not overridden");
    }

    /**
     * Subclasses must override this to fill view with data item position; it runs once when the
     * page is created and again on every setData.
     */
    public void bindItemView(View view, int position) {
        throw new UnsupportedOperationException("Required method getItemView was not overridden");
    }

    // Maps pager positions to data positions, padding two wrap-around items on each side
    private void buildPositionMap() {

        int listCount = getListCount();
        int index = 0;
        if (null == positionMap) {
            positionMap = new HashMap<>();
        } else {
            positionMap.clear();
        }

        // Example with 3 items: the entries become 0→1 and 1→2, then 2→0, 3→1, 4→2, then 5→0 and
        // 6→1, seven pages in all. With 1 item the first check fails, giving 0→0, 1→0, 2→0, 3→0;
        // with 0 items the map stays empty.
        if ((listCount - 2) >= 0) {
            positionMap.put(index, listCount - 2);
            index++;
        }

        if ((listCount - 1) >= 0) {
            positionMap.put(index, listCount - 1);
            index++;
        }

        for (int count = 0; count < listCount; count++) {
            positionMap.put(index, count);
            index++;
        }

        if (listCount >= 1) {
            positionMap.put(index, 0);
            index++;
            if (listCount >= 2) {
                positionMap.put(index, 1);
                index++;
            } else {
                positionMap.put(index, 0);
                index++;
            }
        }

    }

    /**
     * Only changes the number of wrappers: missing ones are created for their data index, and
     * extras are taken off the end and detached from their pager. Wrappers that stay are not
     * rebound here, so their content may be stale until setData rebinds them.
     */
    private void syncViews() {
        if (null == views) {
            views = new ArrayList<>();
        }

        if (views.size() < positionMap.size()) {
            for (int count = views.size(); count < positionMap.size(); count++) {
                addItemView(positionMap.get(count));
            }
        } else if (views.size() > positionMap.size()) {
            for (int count = views.size() - 1; count >= positionMap.size(); count--) {
                View view = views.get(count);
                ViewPager parent = (ViewPager) view.getParent();
                if (null != parent) {
                    parent.removeView(view);
                }
                views.remove(count);
            }

        }
    }

    /**
     * Order matters: syncViews reads positionMap, so the map must be rebuilt first.
     */
    public void refresh() {
        buildPositionMap();
        syncViews();
    }

    /**
     * Appends one wrapper for data index position; with a null context nothing is added, leaving
     * views shorter than positionMap.
     */
    private void addItemView(int position) {


        if (null != context) {
            RelativeLayout childView = new RelativeLayout(context);

            childView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout itemView = new RelativeLayout(context);

            // The inner layout gets 2.5dp side margins and serves only as the parent argument to
            // createItemView; the created view itself goes into the full-size wrapper, which is
            // what the pager holds.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = DisplayUtils.dpToPx(context, 2.5f);
            params.setMargins(margin, 0, margin, 0);
            itemView.setLayoutParams(params);

            View item = createItemView(itemView, position);

            bindItemView(item, position);

            childView.addView(item);
            views.add(childView);

        }

    }

    /**
     * Returns the live list, not a copy; CarouselView keeps this reference.
     */
    public ArrayList<View> getItemViews() {
        return views;
    }

    public HashMap<Integer, Integer> getPositionMap() {
        return positionMap;
    }


    public void setStatisticEnabled(int position, boolean enableStatistic) {
        if (null == statisticEnabledMap) {
            statisticEnabledMap = new HashMap<>();
        }
        statisticEnabledMap.put(position, enableStatistic);
    }

    public boolean isStatisticEnabled(int position) {
        if (statisticEnabledMap != null && statisticEnabledMap.containsKey(position)) {
            return statisticEnabledMap.get(position);
        }
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.info(tag, "instantiateItem:position = " + position);
        // Pager positions are reduced modulo the wrapper count. Because destroyItem does nothing,
        // the view may still sit in a pager, so it is detached before being added again.
        View view = views.get(position % views.size());
        ViewPager parent = (ViewPager) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }

        container.addView(view);

        return view;
    }

    public void setData(ArrayList<?> _dataList) {
        if (null == _dataList) {
            Logger.verbose(tag, "setData:dataList = null" + ",getListCount = " + getListCount());
        } else {
            Logger.verbose(tag, "setData:dataList.size:" + _dataList.size() + ",getListCount = " + getListCount());
        }


        // The old count is read before dataList is replaced, so the comparison below can detect a
        // size change.
        int listCount = getListCount();
        if (null != _dataList) {
            dataList = _dataList;
        } else {
            dataList = new ArrayList<>();
        }


        // When the count is unchanged, the existing map and wrappers are kept and only rebound
        // below.
        if (listCount != dataList.size()) {
            refresh();


        }

        // Rebinds the item view that addItemView bound, inside each page's wrapper.
        for (int count = 0; count < getCount(); count++) {
            bindItemView(((ViewGroup) views.get(count)).getChildAt(0), positionMap.get(count));

        }

        notifyDataSetChanged();

    }

    /**
     * Pages stay attached here; instantiateItem handles re-parenting when a view is needed again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        // Counts pager pages, padding copies included, not data items.
        int count = 0;
        if (null != views && views.size() > 0) {
            count = views.size();
        }
        Logger.debug(tag, "getCount = " + count);
        return count;
    }

    public int getListCount() {
        int count = 0;
        if (null != dataList) {
            count = dataList.size();
        }
        Logger.debug(tag, "getListCount = " + count);
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key object.
        return view == object;
    }
}
