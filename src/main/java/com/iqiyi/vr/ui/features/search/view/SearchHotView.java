/*
 * A titled two-column grid of popular search words, each with a numbered rank badge. The view
 * stays hidden until setDataList gets a non-empty list, which fills the inner adapter and shows
 * the view; later null or empty lists are ignored, so the old words stay on screen. onMeasure lets
 * the grid size itself to all of its rows. Grid item clicks go to the listener given through
 * setOnItemClickListener, if any.
 */
package com.iqiyi.vr.ui.features.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.search.utils.SearchConstants;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHotView extends LinearLayout {
    private final int titleColor = Color.argb(255, 0, 0, 0);
    private Context context;
    /**
     * Used as the title text size and also, converted from dp to pixels, as the base spacing for
     * the title margins.
     */
    private int titleSize = 15;
    private int spacing = 0;
    private TextView titleView;
    private GridView gridView;
    private HotWordAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public SearchHotView(Context context) {
        super(context);
        init(context);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height passed down is AT_MOST a very large size, so the wrap_content grid is
        // measured with room for every row instead of being cut to the parent's height. The size
        // is shifted right by two because MeasureSpec keeps the mode in the top two bits. The
        // width spec is passed on unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        spacing = DisplayUtils.dpToPx(this.context, titleSize);
        initTitle();
        initGrid();
        setVisibility(View.GONE);
    }

    private void initTitle() {
        titleView = new TextView(context);
        titleView.setText("热门搜索");
        titleView.setTextSize(titleSize);
        titleView.setTextColor(titleColor);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: at a density of 3, spacing is 45 px, which gives a 45 px left margin, a 22 px
        // top margin and a 15 px bottom margin.
        layoutParams.setMargins(spacing, spacing / 2, 0, spacing / 3);
        addView(titleView, layoutParams);
    }

    private void initGrid() {
        gridView = new GridView(context);
        // A fully transparent selector, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        // Each column is half the screen width, which fits the two columns with no spacing between
        // them.
        gridView.setColumnWidth(DisplayUtils.getScreenWidth(context) / 2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid clicks are passed on through a field, so the listener can be set or
                // replaced after the grid is built.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(gridView, layoutParams);

        adapter = new HotWordAdapter();
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);
    }

    public void setDataList(List<String> list) {
        if (list != null && !list.isEmpty()) {
            setVisibility(View.VISIBLE);
            adapter.replaceItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stays true until the first non-empty list arrives, because the adapter never empties itself
     * after that.
     */
    public boolean hasNoData() {
        return adapter.isEmpty();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    class HotWordAdapter extends BaseAdapter {
        List<String> items = new ArrayList<>();
        LayoutInflater inflater;

        HotWordAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Null or empty input keeps the current items instead of clearing them.
         */
        public void replaceItems(List<String> list) {
            if (list != null && !list.isEmpty()) {
                items.clear();
                items.addAll(list);
            }
        }

        @Override
        public boolean isEmpty() {
            return items == null || items.isEmpty();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the word at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a fresh row.
            return buildItemView(position);
        }

        private View buildItemView(int position) {
            View view = inflater.inflate(R.layout.item_search_hot, null);
            if (view == null) {
                return null;
            }

            TextView num = (TextView) view.findViewById(R.id.numtext);
            // Badge numbers are 1-based: position 0 shows "1".
            num.setText("" + (position + 1));
            // mutate() gives this row its own copy of the drawable state, so setting a color here
            // does not change the badges of other rows inflated from the same resource.
            GradientDrawable background = (GradientDrawable) num.getBackground().mutate();
            // The first three ranks each get their own color; every later rank is gray.
            switch (position) {
                case 0:
                    background.setColor(SearchConstants.colorRed);
                    break;
                case 1:
                    background.setColor(SearchConstants.colorTag);
                    break;
                case 2:
                    background.setColor(SearchConstants.colorAccent);
                    break;
                default:
                    background.setColor(SearchConstants.colorGray);
                    break;
            }
            TextView name = (TextView) view.findViewById(R.id.nametext);
            name.setText(items.get(position));

            // 一行显示两个item的时候，第二列要去掉前面不必要的空间
            if (position % 2 == 1) {
                View frontspace = view.findViewById(R.id.frontspace);
                frontspace.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
