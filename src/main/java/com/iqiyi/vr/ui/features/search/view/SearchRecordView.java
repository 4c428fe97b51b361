/*
 * Shows search-history strings as a vertical block: a title row with a clear label on the right,
 * then horizontal rows of tappable chips that wrap when the screen width runs out. setDataList
 * copies the list, removes every child except the title row, and rebuilds the rows through
 * layoutRecords. layoutRecords measures each chip's text with that chip's own paint against the
 * screen width read once in init. Both click handlers report a statistic through
 * ClickStatisticListener and then call the RecordClickListener, passing the chip's list index kept
 * in its tag.
 */
package com.iqiyi.vr.ui.features.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.velreren.vr.device.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordView extends LinearLayout {
    private Context context;

    private List<String> records;

    private String title;

    /**
     * Left margin in pixels between chips on the same row; the first chip of a row uses padding
     * instead.
     */
    private int itemMargin = 66;
    private final int titleColor = Color.parseColor("#333333");
    private final int clearColor = Color.parseColor("#E32024");
    private int itemTextColor = Color.parseColor("#666666");
    /**
     * Chip text size in sp; the title uses one more and the clear label two less, and init
     * converts the same number as dp into padding.
     */
    private int textSize = 14;

    /**
     * Row width used for wrapping; it is taken from the screen in init and never updated.
     */
    private int containerWidth = 0;
    private int padding = 0;

    private int wrapSize = LayoutParams.WRAP_CONTENT;
    private int matchSize = LayoutParams.MATCH_PARENT;

    private RecordClickListener clickListener;
    private TextView titleView;

    public interface RecordClickListener {
        void onRecordClick(int position);

        void onClearClick();
    }

    public SearchRecordView(Context context) {
        super(context);
        init(context);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only changes the text of the title view built in init; the title row is not rebuilt.
     */
    public void setInit(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    /**
     * Only chips laid out by a later setDataList call use the new margin; existing rows keep
     * theirs.
     */
    public void setIerval(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /**
     * A null or empty list hides the whole view, title included, and empties the stored copy; the
     * old chip rows stay as children until the next non-empty call replaces them.
     */
    public void setDataList(List<String> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // Copied so that later changes to the caller's list can't shift the indices stored in
            // chip tags.
            this.records = new ArrayList<>(dataList);
            // Must run before layoutRecords, because getLLayout appends rows after whatever
            // children already exist.
            removeRecordViews();
            layoutRecords();
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            if (records != null) {
                records.clear();
            }
        }
    }

    public boolean isEmpty() {
        return records == null || records.isEmpty();
    }

    public void setClickListener(RecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(VERTICAL);
        // Stays hidden until setDataList receives a non-empty list.
        setVisibility(GONE);

        padding = DisplayUtils.dpToPx(this.context, textSize);

        containerWidth = DisplayUtils.getScreenWidth(this.context);

        title = "搜索记录";
        addTitleLayout();
    }

    private void addTitleLayout() {
        if (!StringUtil.isEmptyOrNull(title)) {
            RelativeLayout titleLayout = new RelativeLayout(context);

            LayoutParams param = new LayoutParams(matchSize, wrapSize);
            addView(titleLayout, param);

            addTitleView(titleLayout);
            addClearButton(titleLayout);
        }
    }

    private void addTitleView(RelativeLayout titleLayout) {
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(textSize + 1);
        titleView.setTextColor(titleColor);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.setMargins(padding, padding / 2, 0, padding / 3);

        titleLayout.addView(titleView, params);
    }

    private void addClearButton(RelativeLayout titleLayout) {
        TextView clear = new TextView(context);
        clear.setText("清空记录");
        clear.setTextSize(textSize - 2);
        clear.setTextColor(clearColor);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, padding / 2, padding / 2, padding / 3);

        titleLayout.addView(clear, params);
        // Tag -1 keeps the clear label apart from chips, whose tags are list indices starting at
        // 0.
        clear.setTag(-1);
        clear.setOnClickListener(clearClickListener);
    }

    /**
     * Child 0 is the title row added in init; every later child is a chip row, so only those are
     * removed.
     */
    private void removeRecordViews() {
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
    }

    /**
     * Greedy row fill: currentLength holds the pixels left on the current row, starting at
     * containerWidth minus padding, and each chip costs its text width plus its left margin plus
     * twice padding for its inner padding. Example with width 1080, padding 28 and margin 66: the
     * row budget is 1052; a 200 px first chip costs 200 + 28 + 56 = 284, leaving 768; a second 200
     * px chip costs 200 + 66 + 56 = 322, leaving 446.
     */
    private void layoutRecords() {
        int size = records.size();

        int currentLength = 0;

        LinearLayout currentLayout = null;

        boolean isFirstOfLine = true;
        for (int i = 0; i < size; i++) {

            if (isFirstOfLine) {
                currentLayout = getLLayout();

                currentLength = containerWidth - padding;
            }

            LayoutParams params = new LayoutParams(wrapSize, wrapSize);
            params.leftMargin = isFirstOfLine ? padding : itemMargin;

            TextView recordView = createRecordView(i);

            int itemLength = measureTextWidth(recordView.getPaint(), records.get(i))
                    + (params.leftMargin + padding + padding);

            // The chip doesn't fit the space left. A chip that is first on its row is added anyway
            // and the next chip opens a new row; otherwise the chip moves to a new row with its
            // margin reset to padding.
            if (currentLength < itemLength) {
                if (isFirstOfLine) {
                    currentLayout.addView(recordView, params);

                    isFirstOfLine = true;
                } else {
                    currentLayout = getLLayout();
                    params.leftMargin = padding;
                    currentLayout.addView(recordView, params);

                    currentLength = containerWidth - padding - itemLength;

                    // If this chip alone uses up the new row's budget, the next chip starts
                    // another row.
                    isFirstOfLine = currentLength <= 0;
                }
            } else {
                currentLayout.addView(recordView, params);

                currentLength -= itemLength;
                isFirstOfLine = false;
            }
        }
    }

    /**
     * Each call appends one horizontal row below the existing children, so rows stack in creation
     * order.
     */
    private LinearLayout getLLayout() {
        LinearLayout linearLayout = new LinearLayout(context);

        LayoutParams param = new LayoutParams(matchSize, wrapSize);
        param.rightMargin = padding;
        param.topMargin = 2 * padding / 3;

        linearLayout.setOrientation(HORIZONTAL);

        addView(linearLayout, param);
        return linearLayout;
    }

    private TextView createRecordView(int i) {
        TextView tv = new TextView(context);
        tv.setText(records.get(i));
        tv.setTextColor(itemTextColor);
        tv.setTextSize(textSize);
        // A chip wider than the screen is cut off with an ellipsis instead of wrapping onto a
        // second line.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        int paddingvalue = DisplayUtils.dpToPx(getContext(), 3.0F);
        tv.setPadding(padding, paddingvalue, padding, paddingvalue);

        tv.setBackgroundResource(R.drawable.search_history_item_shape);
        // The tag is the chip's index in records; itemClickListener reads it back as the position.
        tv.setTag(i);
        tv.setOnClickListener(itemClickListener);
        return tv;
    }

    private int measureTextWidth(TextPaint paint, String text) {
        return (int) paint.measureText(text);
    }


    private OnClickListener clearClickListener = new ClickStatisticListener() {

        @Override
        public String getBlockName(View view) {
            return StatisticKeys.BlockKeys.searchHistory;
        }

        @Override
        public String getSeatName(View view) {
            return StatisticKeys.ButtonKeys.cleanHistory;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored and no statistic is sent; the item handler
            // below follows the same rule.
            if (clickListener != null) {
                super.onClick(v);
                clickListener.onClearClick();
            }
        }
    };

    private OnClickListener itemClickListener = new ClickStatisticListener() {

        @Override
        public String getBlockName(View view) {
            return StatisticKeys.BlockKeys.searchHistory;
        }

        @Override
        public String getSeatName(View view) {
            return StatisticKeys.ButtonKeys.searchHistory;
        }

        @Override
        public String getPositionName(View view) {
            // Reports a 1-based position for statistics, while onRecordClick receives the 0-based
            // index.
            return String.valueOf(((Integer) view.getTag()).intValue() + 1);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (clickListener != null) {
                super.onClick(v);
                clickListener.onRecordClick(position);
            }
        }
    };
}
