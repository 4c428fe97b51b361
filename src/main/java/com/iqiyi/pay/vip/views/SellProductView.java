/*
 * Renders one sell/promotion card from a VipDetailInfo: an optional icon, a title, an optional
 * subtitle, an optional price line and an optional action button. The host builds the view, sets
 * the VIP type and red-layer data, then calls bind with the card's position and an Activity; bind
 * sets text and margins and ends by calling bindButton. The first card (position 0) is styled
 * differently, and string codes in the model (iconUrl, footer, subtitle) pick the subtitle
 * behaviour, button style and click action.
 */
package com.iqiyi.pay.vip.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.ShapeDrawableBuilder;
import com.iqiyi.pay.vip.cashier.PayResultAnalytics;
import com.iqiyi.pay.vip.model2.RedLayer;
import com.iqiyi.pay.vip.model3.VipDetailInfo;
import com.iqiyi.pay.vip.navigation.PayNavigator;

import org.velreren.android.video.pay.R;

public class SellProductView extends RelativeLayout {
    private TextView titleView;
    private TextView subtitleView;
    private TextView priceView;
    private ImageView sellImage;
    private TextView buttonView;

    /**
     * Same object as this view: inflate with a non-null root attaches the layout and returns the
     * root.
     */
    private RelativeLayout container;

    /**
     * Passed through unchanged to PayNavigator.handleAction on a button tap.
     */
    private RedLayer wxData;
    
    /**
     * Sent with each analytics event this view records.
     */
    private String vipType;

    public SellProductView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_sell_product_unit, this);
        sellImage = (ImageView) container.findViewById(R.id.sell_Img);
        titleView = (TextView) container.findViewById(R.id.sell_title);
        subtitleView = (TextView) container.findViewById(R.id.sell_title2);
        priceView = (TextView) container.findViewById(R.id.sell_title3);
        buttonView = (TextView) container.findViewById(R.id.sell_button);
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setWXData(RedLayer wxData) {
        this.wxData = wxData;
    }

    public void bind(int position, final VipDetailInfo info, final Activity activity) {
        // A new LinearLayout.LayoutParams is built on every bind, so the host must place these
        // views in a LinearLayout.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
        // The first card and cards without an icon hide the image and push the title further in,
        // 20dp down and 22dp left; otherwise the image is loaded and the title sits 10dp in on
        // both axes.
        if (position == 0 || StringUtils.isEmpty(info.icon)) {
            sellImage.setVisibility(GONE);
            titleParams.topMargin = StringUtils.dpToPx(getContext(), 20.0f);
            titleParams.leftMargin = StringUtils.dpToPx(getContext(), 22.0f);
        } else {
            sellImage.setTag(info.icon);
            sellImage.setVisibility(VISIBLE);
            ImageLoader.load(sellImage);
            titleParams.topMargin = StringUtils.dpToPx(getContext(), 10.0f);
            titleParams.leftMargin = StringUtils.dpToPx(getContext(), 10.0f);
        }
        if (!StringUtils.isEmpty(info.text)) {
            titleView.setText(info.text);
        }
        // iconUrl equal to "1" turns on the subtitle line; with no tipsText it becomes a tappable
        // bind-phone prompt with a trailing arrow.
        if ("1".equals(info.iconUrl)) {
            if (!StringUtils.isEmpty(info.tipsText)) {
                subtitleView.setText(info.tipsText);
            } else {
                subtitleView.setText(getContext().getString(R.string.p_pay_go_bind_phone));
                Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_1);
                // Drawables passed to setCompoundDrawables need bounds set or they are not drawn;
                // here the drawable keeps its natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                subtitleView.setCompoundDrawables(null, null, drawable, null);
                subtitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity may be null, in which case the tap does nothing.
                        if (activity != null) {
                            LoginNavigator.openVipPage(activity);
                            PayResultAnalytics.trackPaySuccessGphone(vipType, "", "mobile");
                        }
                    }
                });
            }
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(info.title)) {
            priceView.setText(info.title);
            priceView.setVisibility(VISIBLE);
        } else {
            priceView.setVisibility(GONE);
        }

        // These margins overwrite those set above. With the subtitle on, the title is 20dp from
        // the top and 15dp above the subtitle. With it off but a price line present, the margins
        // are 20dp and 9dp. With neither, the title is centred vertically and keeps the earlier
        // top margin. Example: position 2 with an icon, iconUrl "0" and a title ends with top
        // 20dp, left 10dp and bottom 9dp.
        if (!"1".equals(info.iconUrl)) {
            if (StringUtils.isEmpty(info.title)) {
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                titleParams.topMargin = StringUtils.dpToPx(getContext(), 20.0f);
                titleParams.bottomMargin = StringUtils.dpToPx(getContext(), 9.0f);
            }
        } else {
            titleParams.topMargin = StringUtils.dpToPx(getContext(), 20.0f);
            titleParams.bottomMargin = StringUtils.dpToPx(getContext(), 15.0f);
        }

        // The edited params are written back so the layout picks up the margin changes.
        titleView.setLayoutParams(titleParams);
        // The first card gets a rounded light background and a 12dp right gap, while later cards
        // are plain white and run to the right edge; every card keeps a 12dp left and 10dp bottom
        // margin.
        if (position == 0) {
            container.setBackgroundResource(R.drawable.p_draw_10dp_fafafa);
            containerParams.rightMargin = StringUtils.dpToPx(getContext(), 12.0f);
        } else {
            container.setBackgroundColor(getResources().getColor(R.color.white));
            containerParams.rightMargin = StringUtils.dpToPx(getContext(), 0.0f);
        }
        containerParams.leftMargin = StringUtils.dpToPx(getContext(), 12.0f);
        containerParams.bottomMargin = StringUtils.dpToPx(getContext(), 10.0f);

        container.setLayoutParams(containerParams);
        bindButton(info);
    }

    /**
     * Shows the action button only when info.remark has text; footer "1" to "4" picks the style,
     * and any other footer value hides the button.
     */
    private void bindButton(final VipDetailInfo info) {
        if (buttonView == null) {
            return;
        }
        if (!StringUtils.isEmpty(info.remark)) {
            buttonView.setText(info.remark);
            buttonView.setVisibility(VISIBLE);


            if ("1".equals(info.footer)) {
                buttonView.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                buttonView.setBackgroundResource(R.drawable.p_draw_15dp_e2bc81_stroke);
            } else if ("2".equals(info.footer)) {
                buttonView.setTextColor(getResources().getColor(R.color.black));
                buttonView.setBackgroundResource(R.drawable.p_draw_15dp_efcc96_to_cfaa77);
            } else if ("3".equals(info.footer)) {
                buttonView.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
                buttonView.setBackgroundResource(R.drawable.p_draw_15dp_f9f9f9);
            } else if ("4".equals(info.footer)) {
                // Style 4 sizes the button to 80x30dp plus a 4dp stroke gap on each side, which
                // gives 88x38dp, with a 2dp stroke and a 15dp corner radius drawn by
                // ShapeDrawableBuilder.
                buttonView.setTextColor(getResources().getColor(R.color.black));
                final int strokeSize = StringUtils.dpToPx(getContext(), 2.0f);
                final int strokePadding = StringUtils.dpToPx(getContext(), 4.0f);
                final int layoutHeight = StringUtils.dpToPx(getContext(), 30.0f);
                final int layoutWidth = StringUtils.dpToPx(getContext(), 80.0f);
                final int strokeRadius = StringUtils.dpToPx(getContext(), 15.0f);
                buttonView.getLayoutParams().height = layoutHeight + strokePadding * 2;
                buttonView.getLayoutParams().width = layoutWidth + strokePadding * 2;
                // Bottom padding equal to the stroke gap shifts the label up within the enlarged
                // button.
                buttonView.setPadding(0, 0, 0, strokePadding);
                ShapeDrawableBuilder builder = new ShapeDrawableBuilder();
                // 按钮的填充色
                builder.setGradient(Color.parseColor("#fff0c16c"), Color.parseColor("#fff0c16c"), strokeRadius);
                // 描边的颜色
                builder.setStroke(Color.parseColor("#fff0c16c"), strokeSize, strokePadding);
                builder.build();
                ViewCompat.setBackground(buttonView, builder);
                buttonView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                buttonView.setVisibility(GONE);
            }
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info.subtitle is the action code for PayNavigator, which also gets the
                    // target URL, text, label and red-layer data; the analytics event below
                    // follows in every case.
                    PayNavigator.handleAction(v, getContext(), info.subtitle, info.url, info.text, info.label, wxData);

                    // info.subtitle is used as a string switch, with null treated as empty;
                    // values 4 to 7 map to their own analytics tag and anything else sends an
                    // empty tag.
                    switch (info.subtitle == null ? "" : info.subtitle) {
                        case "4":
                            PayResultAnalytics.trackPaySuccessGphone(vipType, info.buttonUrl, "redpacket");
                            break;
                        case "5":
                            PayResultAnalytics.trackPaySuccessGphone(vipType, info.buttonUrl, "getbutton");
                            break;
                        case "6":
                            PayResultAnalytics.trackPaySuccessGphone(vipType, info.buttonUrl, "autorenew");
                            break;
                        case "7":
                            PayResultAnalytics.trackPaySuccessGphone(vipType, info.buttonUrl, "getcoupon");
                            break;
                        default:
                            PayResultAnalytics.trackPaySuccessGphone(vipType, info.buttonUrl, "");
                            break;
                    }
                }
            });
        } else {
            buttonView.setVisibility(GONE);
        }
    }
}
