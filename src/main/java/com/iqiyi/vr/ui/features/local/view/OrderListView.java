/*
 * A ListView of four fixed sort labels, exactly one of them highlighted as selected, built on
 * LayoutTrackingListView so rows are filled in only after a layout pass. The inner adapter holds
 * the selected index, and getView highlights that row whenever it is bound. A tap goes first to
 * updateSelection, which restyles the tapped row and the previously selected row in place, and
 * then to the caller's listener. The caller receives the tapped view when the selection changed
 * and null when it did not.
 */
package com.iqiyi.vr.ui.features.local.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListView extends LayoutTrackingListView {
    private Context context;
    private OrderAdapter adapter;
    private OnItemClickListener itemClickListener;

    public OrderListView(Context context) {
        super(context);
        init(context);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the caller's listener. The ListView's own setOnItemClickListener is already taken by
     * init for selection handling, so calling it directly would replace that handling instead of
     * adding to it.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        adapter = new OrderAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean correctSelect = adapter.updateSelection(parent, view, position);
                // a null view tells the listener that the selection did not change
                if(itemClickListener != null)
                    itemClickListener.onItemClick(parent, correctSelect ? view : null, position, id);
            }
        });
    }

    /**
     * Serves four sort labels in a fixed order, with each item's id equal to its position.
     */
    class OrderAdapter extends BaseAdapter {
        private final String className = getClass().getSimpleName();
        private final Context context;
        private final LayoutInflater inflater;
        List<String> items = new ArrayList<>();
        /**
         * Stays at -1 until the first laid-out bind picks row 0 or a tap picks a row.
         */
        private int selectedPosition = -1;

        public OrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            items.add("最近导入");
            items.add("最早导入");
            items.add("最长视频");
            items.add("最短视频");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when ListView passes one; only fresh rows are inflated.
            if(null == convertView){
                convertView = inflater.inflate(R.layout.item_local_order, null);
            }

            // rows are only filled in once the list has been laid out
            if(laidOut){
                View v = convertView.findViewById(R.id.local_order_check);
                TextView tv = (TextView) convertView.findViewById(R.id.local_order_text);
                tv.setText(items.get(position));

                // Row 0 becomes selectedPosition on the first laid-out bind; later binds keep the
                // row the user chose.
                if(position == selectedPosition || (selectedPosition < 0 && 0 == position)){
                    v.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.parseColor("#0BBE06"));
                    tv.getPaint().setFakeBoldText(true);
                    selectedPosition = position;
                }else{
                    v.setVisibility(View.INVISIBLE);
                    tv.setTextColor(Color.parseColor("#7D7D7D"));
                    tv.getPaint().setFakeBoldText(false);
                }
            }
            return convertView;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Acts only when the tapped view is a LinearLayout row and its position differs from the
         * current selection; otherwise it returns false and changes nothing. For example, with row
         * 0 selected, tapping row 2 highlights row 2, clears row 0, sets selectedPosition to 2 and
         * returns true. Tapping row 2 again returns false, and the caller then gets a null view.
         */
        public boolean updateSelection(AdapterView<?> parent, View view, int position) {
            boolean correctSelect = false;
            if(view != null
                    && view instanceof LinearLayout
                    && position != selectedPosition) {
                View v = view.findViewById(R.id.local_order_check);
                TextView tv = (TextView) view.findViewById(R.id.local_order_text);
                v.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#0BBE06"));
                tv.getPaint().setFakeBoldText(true);
                if(selectedPosition >= 0) {
                    // getChildAt takes a child index, not an adapter position, so this finds the
                    // old row only while the first visible position is 0, as when all four rows
                    // fit on screen.
                    v = parent.getChildAt(selectedPosition).findViewById(R.id.local_order_check);
                    tv = (TextView) parent.getChildAt(selectedPosition).findViewById(R.id.local_order_text);
                    v.setVisibility(View.INVISIBLE);
                    tv.setTextColor(Color.parseColor("#7D7D7D"));
                    tv.getPaint().setFakeBoldText(false);
                }
                selectedPosition = position;
                correctSelect = true;
            }
            return correctSelect;
        }
    }
}
