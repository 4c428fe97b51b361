/*
 * Shows a coupon row with a fixed title, a tip line colored by a server code, and an optional
 * arrow; taps are forwarded to CouponCallback. The expected order is initView to inflate, then
 * setCouponInfo to store the coupon (which may be null), then bindCoupon, which reads the stored
 * coupon. The callback must be set before the row is tapped, because the handlers call it without
 * a null check.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Coupon;

import org.velreren.android.video.pay.R;

public class VipCouponView extends LinearLayout{
    private View rootView;
    private TextView titleView;
    private TextView subTitleView;
    private CouponCallback callback;

    private Coupon coupon;

    public VipCouponView(Context context) {
        super(context);
    }

    public VipCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon,this);
        titleView = (TextView)rootView.findViewById(R.id.coupon_title);
        subTitleView = (TextView)rootView.findViewById(R.id.coupone_title2);
    }

    public void setOnCouponCallback(CouponCallback callback) {
        this.callback = callback;
    }

    public void setCouponInfo(Coupon coupon) {
        this.coupon = coupon;
    }

    public void bindCoupon(){
        setVisibility(View.VISIBLE);
        updateTitle();
        // With a coupon, hasSymbol decides the arrow, and a tap is forwarded only when usable is
        // not "n". Without a coupon, the tip is cleared, the arrow is shown, and every tap is
        // forwarded.
        if(coupon != null){
            String subTitle = coupon.tips;
            String color = coupon.tipsColor;
            final boolean show = getSecondaryUsable();
            final boolean couponUsable = getCouponeUrlUserful();

            updateTitleColor(color);
            updateSubTitle(color, subTitle);
            updateArrow(show);
            // rootView is this view, because inflate with a root returns that root, so the whole
            // row is the tap target.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(couponUsable) {
                        callback.onCouponClick();
                    }
                }
            });
        } else {
            subTitleView.setText("");
            updateArrow(true);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onCouponClick();
                }
            });
        }
    }

    private void updateSubTitle(String color, String tips){
        // "o" and "0" map to the same color. Any other code leaves the current color unchanged,
        // and empty tips leave the previous text in place.
        if ("g".equalsIgnoreCase(color)) {
            subTitleView.setTextColor(getResources().getColor(R.color.p_color_b0b0b0));
        } else if ("o".equalsIgnoreCase(color) || "0".equalsIgnoreCase(color)) {
            subTitleView.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
        }
        if (!StringUtils.isEmpty(tips)) {
            subTitleView.setText(tips);
        }
    }

    private void updateTitleColor(String color){
        // The same fixed color is applied whatever the argument.
        titleView.setTextColor(getResources().getColor(R.color.p_color_666666));
    }

    private void updateTitle(){
        if(PayVipInfoUtils.isTwMode()) {
            titleView.setText(getContext().getString(R.string.cancel_month_title_fifteen));
        } else {
            titleView.setText(getContext().getString(R.string.p_vip_couponetitle));
        }
    }

    private void updateArrow(boolean show){
        if (show) {
            Drawable arrow = getResources().getDrawable(R.drawable.p_arrow_16);
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // first to its minimum size.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            subTitleView.setCompoundDrawables(null, null, arrow, null);
        } else {
            subTitleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void hideView() {
        this.setVisibility(View.GONE);
    }

    private boolean getSecondaryUsable() {
        // Any value other than "n", including null, counts as yes. For example, a null hasSymbol
        // shows the arrow.
        return coupon != null && !"n".equals(coupon.hasSymbol);
    }

    private boolean getCouponeUrlUserful() {
        return coupon != null && !"n".equals(coupon.usable);
    }

    public interface CouponCallback{
        public void onCouponClick();
    }
}
