/*
 * Feeds a RecyclerView list of VIP coupons and tracks which single coupon is selected, by its key.
 * setItems rebuilds the list with a placeholder at position 0 that becomes the add-coupon row, and
 * every later position is bound by CouponItemHolder. Item holders read and change selectedId
 * directly, refreshing only the rows whose selection changed. Clicks on used coupons and on the
 * add row call back into VipCouponListActivity.
 */
package com.iqiyi.pay.coupon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Index 0 holds an empty Coupon placeholder whenever a non-null list was set; the caller's
     * coupons start at index 1.
     */
    private List<Coupon> items = new ArrayList<>();

    // currently selected item which id, null means select none
    private String selectedId = null;

    private VipCouponListActivity activity;

    public CouponAdapter(VipCouponListActivity a) {
        activity = a;
    }

    public void setItems(List<Coupon> c) {
        // A null list leaves items empty with no add-coupon row; an empty list still gives one
        // row, the placeholder.
        items.clear();
        // placeholder for the add-coupon item at position 0
        if (c != null) {
            items.add(new Coupon());
            items.addAll(c);
        }

        // default to select the first available item
        if (selectedId == null && c != null && !c.isEmpty()) {
            for (Coupon coupon : c) {
                if (coupon.isAvailable()) {
                    selectedId = coupon.key;
                    break;
                }
            }
        }
    }

    /**
     * Sets the selection without refreshing any row.
     */
    public void setSelectedId(String id) {
        selectedId = id;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public int countItems() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * Returns null for a position outside 0..count-1 instead of throwing.
     */
    public Coupon getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add-coupon row (type 2) and every other position a coupon row
        // (type 0); these values must match the cases in createItemHolder.
        return position == 0 ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CouponViewHolder) holder, position);
    }

    public CouponViewHolder createItemHolder(ViewGroup parent, int viewType) {
        CouponViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new CouponItemHolder(LayoutInflater.from(activity), parent);
                break;
            case 2:
                viewHolder = new AddCouponHolder(LayoutInflater.from(activity), parent);
                break;
            default:
                // Any other view type fails fast, since getItemViewType only returns 0 or 2.
                throw new RuntimeException("Invalid view type: " + viewType);
        }
        return viewHolder;
    }

    public void bindViewHolder(CouponViewHolder holder, int position) {
        Coupon coupon = getItem(position);
        // For position 0 the placeholder reaches AddCouponHolder, whose bind is the empty base
        // method, so the placeholder's fields are never read.
        holder.bind(activity, position, coupon);
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {

        CouponViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; the add-coupon row relies on this.
         */
        void bind(Context context, final int position, final Coupon coupon) {
        }
    }

    private class CouponItemHolder extends CouponViewHolder {

        private View container;
        private TextView feeText;
        private TextView unitText;
        private TextView nameText;
        private TextView amountText;
        private TextView conditionText;
        private TextView deadlineText;
        private TextView reminderText;
        private View lockMark;
        private ImageView selectedMark;

        CouponItemHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(org.velreren.android.video.pay.R.layout.p_vip_coupon_item, parent, false));

            container = itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_container);

            feeText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_coupon_fee);
            unitText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vip_coupon_unit);
            nameText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_coupon_name);
            amountText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_suitable_amount);
            conditionText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_condition_des);
            deadlineText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_deadline);
            reminderText = (TextView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_reminder);
            lockMark = itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_lock_mark);
            selectedMark = (ImageView) itemView.findViewById(org.velreren.android.video.pay.R.id.p_vipcoupon_item_selected_mark);
        }

        @Override
        public void bind(Context context, final int position, final Coupon coupon) {
            // A row counts as selected only when selectedId is non-empty and equals this coupon's
            // key.
            final boolean selected = !StringUtils.isEmpty(selectedId)
                    && selectedId.equals(coupon.key);
            // enabled covers used coupons as well as available ones; only coupons that are neither
            // show as disabled.
            final boolean enabled = coupon.isAvailable() || coupon.isUsed();

            if (selected) {
                selectedMark.setSelected(true);
            } else {
                selectedMark.setSelected(false);
            }
            container.setSelected(selected);
            container.setEnabled(enabled);

            feeText.setText(coupon.amount);
            nameText.setText(coupon.name);
            amountText.setText(coupon.suitableAmount);
            conditionText.setText(coupon.conditionDesc);
            deadlineText.setText(context.getString(org.velreren.android.video.pay.R.string.p_coupon_item_deadline, coupon.startTime, coupon.deadline));
            if (!StringUtils.isEmpty(coupon.remind)) {
                reminderText.setText(coupon.remind);
                reminderText.setVisibility(View.VISIBLE);
            } else {
                reminderText.setVisibility(View.GONE);
            }

            // The font is loaded from assets on every bind; the null check keeps the default font
            // if loading returns null.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            if (typeface != null) {
                feeText.setTypeface(typeface);
                unitText.setTypeface(typeface);
            }

            // Three states: a used coupon shows the lock and hides the selection mark, an
            // available one shows the mark, and any other hides both; text colors are set only in
            // the non-used branch.
            if (coupon.isUsed()) {
                lockMark.setVisibility(View.VISIBLE);
                selectedMark.setVisibility(View.GONE);
            } else {
                lockMark.setVisibility(View.GONE);
                if (coupon.isAvailable()) {
                    selectedMark.setVisibility(View.VISIBLE);
                } else {
                    // invalid
                    selectedMark.setVisibility(View.GONE);
                }
                applyTextColors(context, coupon.isAvailable());
            }

            // A new listener is set on each bind, capturing this bind's coupon and position so a
            // recycled view acts on the coupon it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on coupons that are neither used nor available do nothing.
                    if (coupon.isUsed()) {
                        if (PayVipInfoUtils.isTwMode()) { // Taiwan mode shows a toast instead of the tip popup
                            ToastUtil.showToastById(activity, org.velreren.android.video.pay.R.string.p_vipcoupon_unfreeze_notice_tw);
                        } else {
                            activity.showTipPopup(coupon.key);
                        }
                    } else if (coupon.isAvailable()) {
                        toggleSelect(coupon.key, position);
                    }
                }
            });
        }

        /**
         * select an available coupon if unselected, deselect if already selected.
         *
         * @param id       coupon id that the user click
         * @param position adapter index
         */
        public void toggleSelect(String id, int position) {
            // Clicking the selected coupon clears the selection; clicking another one clears the
            // old row and marks the new one, so at most one coupon is selected.
            if (items.isEmpty() || StringUtils.isEmpty(id)) {
                return;
            }

            // When deselecting, only the clicked row is refreshed.
            if (id.equals(selectedId)) {
                // deselect
                selectedId = null;
                notifyItemChanged(position);
            } else {
                // select id , deselect lastPosition, if any
                int selectPosition = -1;
                int deselectPosition = -1;
                // One pass finds both rows: for example, with the coupon at position 2 selected
                // and the one at 4 clicked, deselectPosition becomes 2 and selectPosition 4, and
                // both rows are refreshed.
                for (int i = 0; i < items.size(); i++) {
                    Coupon coupon = items.get(i);
                    if (id.equals(coupon.key)) {
                        if (coupon.isAvailable()) {
                            selectPosition = i;
                        }
                    } else if (coupon.key.equals(selectedId)) {
                        deselectPosition = i;
                    }
                }
                // selectedId takes the clicked id even when no available coupon with that key was
                // found; only the row refresh depends on selectPosition.
                selectedId = id;
                if (deselectPosition >= 0) {
                    notifyItemChanged(deselectPosition);
                }
                if (selectPosition >= 0) {
                    notifyItemChanged(selectPosition);
                }
            }
        }

        /**
         * Available coupons get one pair of color resources and the others a second pair; the
         * first color goes to the four descriptive labels, the second to fee and unit.
         */
        private void applyTextColors(Context context, boolean enabled) {
            int textColor;
            int numberColor;
            if (enabled) {
                textColor = context.getResources().getColor(org.velreren.android.video.pay.R.color.p_color_666666);
                numberColor = context.getResources().getColor(org.velreren.android.video.pay.R.color.p_color_b27a5c);
            } else {
                textColor = context.getResources().getColor(org.velreren.android.video.pay.R.color.p_color_bbbbbb);
                numberColor = context.getResources().getColor(org.velreren.android.video.pay.R.color.p_color_cccccc);
            }
            nameText.setTextColor(textColor);
            amountText.setTextColor(textColor);
            conditionText.setTextColor(textColor);
            deadlineText.setTextColor(textColor);
            feeText.setTextColor(numberColor);
            unitText.setTextColor(numberColor);
        }
    }

    private class AddCouponHolder extends CouponViewHolder {

        private View view;

        AddCouponHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(org.velreren.android.video.pay.R.layout.p_vip_coupon_add_coupon_item, parent, false));
            // Taiwan mode uses its own label text
            if (PayVipInfoUtils.isTwMode()) {
                TextView view = (TextView) this.itemView.findViewById(org.velreren.android.video.pay.R.id.exchange_coupon_tv);
                view.setText(org.velreren.android.video.pay.R.string.p_vipcoupon_addcoupon_tw);
            }
            view = this.itemView;
            // Tapping the add row opens the activity's exchange dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showExchangeDialog();
                }
            });
        }
    }
}
