/*
 * Shows a list of strings, rendered as HTML, in a RecyclerView inside a dropdown popup anchored
 * below a view. Every row sends its clicks to this window's onClick, which passes the row view to
 * the caller's listener and then dismisses. toggle alternates between showing and dismissing, and
 * the dismiss listener given at construction runs on each dismissal.
 */
package com.iqiyi.vr.ui.features.devices;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.List;

public class DevicePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private List<String> items;
    private View.OnClickListener clickListener;
    private OnDismissListener dismissListener;

    public DevicePopupWindow(Context context, List<String> items, View.OnClickListener listener, OnDismissListener dismissListener) {
        this.context = context;
        this.clickListener = listener;
        this.dismissListener = dismissListener;
        this.items = items;
        initView();
    }

    /**
     * Needs a non-null item list, because both the height choice and the adapter read its size.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.device_popup_list, null);
        setContentView(view);
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(8);
        }
        setFocusable(true);
        setTouchable(true);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(dismissListener);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.device_popup_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(new ItemAdapter());
        // Under three rows the popup wraps its content; otherwise its height is 2.3 times
        // DisplayUtils.dpToPx(context, 54). For example, when that call returns 108 the height is
        // 248, since (int) truncates 248.4.
        if (items.size() < 3) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setHeight((int) (2.3 * DisplayUtils.dpToPx(context, 54.0F)));
        }
    }

    private void setClickListeners(View... views) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets the clicked row view rather than a position, so it must identify the
        // item from the view itself.
        clickListener.onClick(v);
        dismiss();
    }

    public void toggle(View v) {
        if (!isShowing()) {
            // Width is reset to the anchor's width on every show.
            setWidth(v.getWidth());
            showAsDropDown(v, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Text is parsed as HTML, so markup inside an item is rendered rather than shown
         * literally.
         */
        public void bindText(String nickname){
            ((TextView) itemView).setText(Html.fromHtml(nickname));
        }
    }

    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.devices_drop_down_item, parent, false);
            // The listener is attached once per created row and stays in place across rebinds.
            setClickListeners(v);
            ItemViewHolder viewHolder = new ItemViewHolder(v);
            return viewHolder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position){
            holder.bindText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
