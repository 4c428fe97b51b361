/*
 * Creates and fills the rows of a payment-method list for PayTypesView. createItem inflates a row
 * and keeps its child views in a PayTypeHolder, and bindItem later styles that row from its
 * PayTypeInfo. Binding first decides whether the row looks disabled from the type code, its
 * enabled flag and whether selectedType is set. It then sets the icon, title, price, tip and check
 * mark to match. selectedType is shared state, and setSelectedType affects only rows bound after
 * the call.
 */
package com.iqiyi.pay.vip.paytype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.paytype.view.PayTypeItemAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class PayTypeViewAdapter implements PayTypeItemAdapter {

    /**
     * When non-empty, this greys out rows with codes 326 or 327, and code-302 rows that are not
     * enabled; otherwise those rows bind normally.
     */
    private String selectedType;

    @Override
    public void bindItem(PayTypesView.PayTypeViewHolder item, PayTypesView containerView) {
        // The cast requires the holder to have been made by this adapter's createItem.
        bindHolder((PayTypeHolder) item, containerView);
    }

    @Override
    public PayTypesView.PayTypeViewHolder createItem(Context context, PayTypeInfo typeInfo, int position, PayTypesView containerView) {
        return createHolder(context, typeInfo, position, containerView);
    }

    public void setSelectedType(String type) {
        selectedType = type;
    }

    public PayTypeHolder createHolder(Context context, PayTypeInfo typeInfo, int position, PayTypesView containerView) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the returned row is not attached to any parent here.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.p_vip_pmethod_item, null);

        PayTypeHolder holder = new PayTypeHolder(layout, typeInfo, position);
        holder.icon = (ImageView) layout.findViewById(R.id.img_1);
        holder.titleText = (TextView) layout.findViewById(R.id.txt_p1);
        holder.priceText = (TextView) layout.findViewById(R.id.txt_p2);
        holder.otherText = (TextView) layout.findViewById(R.id.txt_p_other);
        holder.checkIcon = (ImageView) layout.findViewById(R.id.txt_p3);

        return holder;
    }

    public void bindHolder(PayTypeHolder holder, PayTypesView containerView) {

        PayTypeInfo typeInfo = holder.payType;

        // The starting value is always overwritten, because every branch below assigns disabled.
        boolean disabled = true;

        // Worked cases: a code-302 row that is not enabled, while selectedType is set, gets the
        // grey store icon. A 326 or 327 row is grey whenever selectedType is non-empty, whatever
        // its enabled flag. Every other row, including a 302 row while selectedType is empty,
        // keeps its normal icon and stays enabled.
        if ("302".equals(typeInfo.typeCode) && !typeInfo.enabled && !StringUtils.isEmpty(selectedType)) {
            disabled = true;
            holder.icon.setImageResource(R.drawable.p_pay_tw_convenience_store_unenable_new);
        } else if ("326".equals(typeInfo.typeCode) || "327".equals(typeInfo.typeCode)) {
            if (!StringUtils.isEmpty(selectedType)) {
                disabled = true;
                holder.icon.setImageResource(R.drawable.p_pay_google_icon_gray_new);
            } else {
                disabled = false;
                PayTypeIcons.setNewIcon(typeInfo.typeCode, holder.icon);
            }
        } else {
            disabled = false;
            PayTypeIcons.setNewIcon(typeInfo.typeCode, holder.icon);
        }


        // disabled controls the title, price and check-mark styling, while bindOther ignores it;
        // bindOther must run after bindPrice because it can rewrite the price view.
        bindTitle(typeInfo, disabled, holder);
        bindPrice(typeInfo, disabled, holder);

        bindOther(typeInfo, holder);

        bindCheckIcon(typeInfo, disabled, holder);
    }

    private void bindTitle(PayTypeInfo typeInfo, boolean disabled, PayTypeHolder holder) {
        // Enabled rows use p_color_333333 for the title and disabled ones use p_color_cccccc; the
        // name is set either way.
        if (!disabled) {
            holder.titleText.setTextColor(holder.getResources().getColor(R.color.p_color_333333));
        } else {
            holder.titleText.setTextColor(holder.getResources().getColor(R.color.p_color_cccccc));
        }
        holder.titleText.setText(typeInfo.name);
    }

    private void bindPrice(PayTypeInfo typeInfo, boolean disabled, PayTypeHolder holder) {
        // A description is wrapped in parentheses, so "save 5" shows as "(save 5)". An empty
        // description hides the price view.
        if (!StringUtils.isEmpty(typeInfo.description)) {
            String priceStr = "(" + typeInfo.description + ")";
            holder.priceText.setText(priceStr);
            if (!disabled) {
                holder.priceText.setTextColor(holder.getResources().getColor(R.color.p_color_bb8b51));
            } else {
                holder.priceText.setTextColor(holder.getResources().getColor(R.color.p_color_cccccc));

            }
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setVisibility(View.GONE);
        }
    }

    private void bindOther(PayTypeInfo typeInfo, PayTypeHolder holder) {
        // With both a tip and a description, the tip goes to otherText. With a tip but no
        // description, the tip takes over the otherwise hidden price view in p_color_b2b2b2 and
        // otherText is hidden. With no tip, otherText is hidden.
        if (!StringUtils.isEmpty(typeInfo.tip)) {
            if (!StringUtils.isEmpty(typeInfo.description)) {//这2个都显示
                if (!StringUtils.isEmpty(typeInfo.tip)) {
                    holder.otherText.setText(typeInfo.tip);
                    holder.otherText.setVisibility(View.VISIBLE);
                } else {
                    holder.otherText.setVisibility(View.GONE);
                }
            } else {
                holder.priceText.setText(typeInfo.tip);
                holder.priceText.setTextColor(holder.getResources().getColor(R.color.p_color_b2b2b2));
                holder.priceText.setVisibility(View.VISIBLE);
                holder.otherText.setVisibility(View.GONE);
            }
        } else {
            holder.otherText.setVisibility(View.GONE);
        }
    }

    private void bindCheckIcon(PayTypeInfo typeInfo, boolean disabled, PayTypeHolder holder) {
        // A disabled row always shows the unchecked mark, even when holder.selected is true.
        if (disabled) {
            holder.checkIcon.setImageResource(R.drawable.p_payment_unchecked);
        } else {
            if (holder.selected) {
                holder.checkIcon.setImageResource(R.drawable.p_payment_checked2);
            } else {
                holder.checkIcon.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }

    /**
     * Keeps the inflated child views so binding needs no repeated lookups; payType and selected
     * come from the base holder.
     */
    class PayTypeHolder extends PayTypesView.PayTypeViewHolder {
        ImageView icon;
        TextView titleText;
        TextView priceText;

        TextView otherText;

        ImageView checkIcon;

        public PayTypeHolder(View view, PayTypeInfo typeInfo, int position) {
            super(view, typeInfo, position);
        }
    }
}
