/*
 * Builds and fills one row per payment method for a PayTypesView, acting as its item adapter.
 * createItem inflates the row layout and caches its five child views in a new PayTypeHolder.
 * bindItem then reads the holder's PayTypeInfo to set the icon, title, balance line, promotion
 * line and a checked or unchecked badge. bindItem relies on the views cached by createItem, so
 * createItem must run first for each holder.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.util.DecimalFormatter;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.paytype.view.PayTypeItemAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class PayTypeViewFactory implements PayTypeItemAdapter<PayTypeViewFactory.PayTypeHolder> {
    @Override
    public PayTypeHolder createItem(Context c, PayTypeInfo payType, int position, PayTypesView root) {
        // The cast requires the layout's root to be a RelativeLayout, or this throws
        // ClassCastException; a fresh view is inflated for every item.
        RelativeLayout convertView = (RelativeLayout) View.inflate(c, R.layout.p_common_float_each_pay_method_info, null);
        PayTypeHolder holder = new PayTypeHolder(convertView, payType, position);
        holder.icon = convertView.findViewById(R.id.img_1);
        holder.badge = convertView.findViewById(R.id.img_2);
        holder.promotionText = convertView.findViewById(R.id.txt_p_other);
        holder.titleText = convertView.findViewById(R.id.txt_p1);
        holder.balanceText = convertView.findViewById(R.id.txt_p2);
        return holder;
    }

    @Override
    public void bindItem(PayTypeHolder holder, PayTypesView root) {
        PayTypeInfo payType = holder.payType;
        // Card pay with a non-empty remark puts the remark on the icon's tag before calling
        // ImageLoader.load; every other case, including card pay with an empty remark, uses the
        // built-in channel icon chosen by typeCode.
        if ("CARDPAY".equals(payType.typeCode) && !StringUtils.isEmpty(payType.remark)) {
            holder.icon.setTag(payType.remark);
            ImageLoader.load(holder.icon);
        } else {
            PayTypeIcons.setChannelIcon(payType.typeCode, holder.icon);
        }
        holder.titleText.setText(payType.name);
        bindBalance(payType, holder);
        bindPromotion(payType, holder);
        // The badge shows the holder's selected flag as it is at bind time, so a selection change
        // shows only after the item is bound again.
        setCheckIcon(holder.selected, holder.badge);
    }


    /**
     * An empty amount hides the balance with INVISIBLE, which keeps the row's layout space, unlike
     * GONE.
     */
    private void bindBalance(PayTypeInfo payType, PayTypeHolder holder) {
        if (!StringUtils.isEmpty(payType.amount)) {
            // An amount that cannot be parsed falls back to 0.0 and is still shown.
            double ret = MoneyUtils.parseAmount(payType.amount, 0.0);
            String moneyStr = DecimalFormatter.formatFixedTwo(ret, 100);
            String balanceStr = holder.getContext().getString(R.string.p_w_pay_balance, moneyStr);
            // The formatted string resource is rendered through Html.fromHtml, so any markup in it
            // is styled, not shown as text.
            holder.balanceText.setText(Html.fromHtml(balanceStr));
            holder.balanceText.setVisibility(View.VISIBLE);
        } else {
            holder.balanceText.setVisibility(View.INVISIBLE);
        }
    }

    private void bindPromotion(PayTypeInfo payType, PayTypeHolder holder) {
        // Card pay with no extra gets a default promotion line restyled here (white background, no
        // padding, grey text); other methods show description, or collapse the line with GONE when
        // it is empty.
        if ("CARDPAY".equals(payType.typeCode) && StringUtils.isEmpty(payType.extra)) {
            holder.promotionText.setBackgroundColor(0xFFFFFFFF);
            holder.promotionText.setPadding(0, 0, 0, 0);
            holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_999999));
            holder.promotionText.setText(holder.getContext().getString(R.string.p_w_default_promotion));
            holder.promotionText.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils.isEmpty(payType.description)) {
                holder.promotionText.setText(payType.description);
                holder.promotionText.setVisibility(View.VISIBLE);
            } else {
                holder.promotionText.setVisibility(View.GONE);
            }
        }
    }


    private void setCheckIcon(boolean isSelected, ImageView badge) {
        // A null badge is skipped, so a layout without img_2 still binds.
        if (badge != null) {
            if (isSelected) {
                badge.setImageResource(R.drawable.p_payment_checked);
            } else {
                badge.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its factory; the view fields are
     * package-private and are filled by createItem, not by the constructor.
     */
    public class PayTypeHolder extends PayTypesView.PayTypeViewHolder {
        ImageView icon;
        TextView titleText;
        TextView balanceText;
        TextView promotionText;
        ImageView badge;

        PayTypeHolder(View convertView, PayTypeInfo payType, int position) {
            super(convertView, payType, position);
        }
    }


}
