/*
 * Shows each AmountItem as a TextView cell with its amount and unit, an optional scaled value line
 * and an optional promotion line, and highlights the selected item. A tap parses the amount and
 * checks it against min and max. Inside the range, the item becomes selected and both listeners
 * hear onItemSelected and onSelect. Outside it, both hear onLimitExceeded and onCancel, and the
 * selection stays as it was. Several setters are plain aliases of others.
 */
package com.iqiyi.pay.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.basepay.util.DecimalFormatter;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.model.AmountItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge amounts of the qidou and phone-bill cashiers as a grid of cells: a tap selects a
 * cell and tells the listener; an amount outside the allowed range is refused.
 */
public class OrderAdapter extends BaseAdapter {

    public interface OrderListener {
        void onItemSelected(AmountItem item);

        void onLimitExceeded();
    }

    public interface OnSelectListener {
        void onSelect(AmountItem item);

        void onCancel();
    }

    private final Context context;
    private final List<AmountItem> items = new ArrayList<>();
    /**
     * Appended to the amount with no space, so amount 50 with unit pts shows as 50pts.
     */
    private String unit = "";
    private int min = 0;
    /**
     * Without setRange, any amount from 0 up is accepted, since max starts at Integer.MAX_VALUE.
     */
    private int max = Integer.MAX_VALUE;
    /**
     * At zero or below, each cell leaves out the scaled line.
     */
    private double scale;
    private boolean selectable = true;
    private AmountItem selected;
    private OrderListener listener;
    private OnSelectListener selectListener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Sets the same unit text as setUnit; there is no separate default text.
     */
    public void setDefaultText(String text) {
        setUnit(text);
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public void setCountRange(int min, int max) {
        setRange(min, max);
    }

    public void setAmount(double scale) {
        this.scale = scale;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show, and
     * null just empties the grid.
     */
    public void setItems(List<AmountItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelected(AmountItem item) {
        // getView matches this by reference, so an equal but different AmountItem instance is not
        // highlighted.
        selected = item;
        notifyDataSetChanged();
    }

    public void setSelectedItem(AmountItem item) {
        setSelected(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AmountItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell only when it is a TextView, and builds a new one otherwise.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final AmountItem item = getItem(position);
        cell.setGravity(Gravity.CENTER);
        int padding = StringUtils.dpToPx(context, 10f);
        cell.setPadding(padding, padding, padding, padding);
        String text = item.amount + unit;
        if (scale > 0) {
            text = text + "\n" + DecimalFormatter.formatScaled(item.amount, scale);
        }
        if (!StringUtils.isEmpty(item.promotion)) {
            text = text + "\n" + item.promotion;
        }
        cell.setText(text);
        boolean isSelected = item == selected;
        cell.setTextColor(isSelected ? Color.parseColor("#FFFF7E00") : Color.parseColor("#FF333333"));
        cell.setBackgroundColor(isSelected ? Color.parseColor("#FFFFF3E5") : Color.parseColor("#FFF5F5F5"));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return cell;
    }

    private void onItemClick(AmountItem item) {
        // An amount that is not an integer becomes -1, which lies below the default min of 0, so
        // it is refused.
        int amount = MoneyUtils.parseIntOrDefault(item.amount, -1);
        // Both bounds are inclusive: with a range of 10 to 500, both 10 and 500 pass, while 600
        // calls onLimitExceeded and onCancel.
        if (amount < min || amount > max) {
            if (listener != null) {
                listener.onLimitExceeded();
            }
            if (selectListener != null) {
                selectListener.onCancel();
            }
            return;
        }
        // Selection and redraw happen before the listeners run, so they already see the new
        // highlight.
        selected = item;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(item);
        }
        if (selectListener != null) {
            selectListener.onSelect(item);
        }
    }
}
