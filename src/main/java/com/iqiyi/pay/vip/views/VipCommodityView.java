/*
 * Lists purchasable commodity rows under an optional header, with a footer that switches between
 * two sets of rows. setCommodities stores the list and binds the header, then refreshUnits
 * rebuilds the rows. renderUnits and each footer tap switch between the defaultShow "1" rows alone
 * and those rows plus the "0" rows, and the expanded flag records which set is shown.
 * CommodityUnitHolder inflates and fills each row, and a tap on a row opens its target through
 * PayNavigator. Rows and the footer are added after the header, so clearUnits removes every child
 * past the header.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.cashier.MobileCasherAnalytics;
import com.iqiyi.pay.vip.model3.CommodityLocation;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.navigation.PayNavigator;

import org.velreren.android.video.pay.R;

import java.util.List;

public class VipCommodityView extends LinearLayout {

    /**
     * inflate with this as root returns this view, so rows and footers are added straight to this
     * view.
     */
    private LinearLayout unitContainer;
    private TextView headTitle;

    private List<CommodityLocation> commodities;

    /**
     * True while only the defaultShow "1" rows, plus a footer, are shown. False once the "0" rows
     * have been appended after them.
     */
    private boolean expanded = true;

    /**
     * Decides whether clearUnits keeps child 0 as the header.
     */
    private boolean hasHeader = false;

    public VipCommodityView(Context context) {
        super(context);
        initView(context);
    }

    public VipCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        unitContainer = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.p_vip_commodity,this);
        headTitle = (TextView)unitContainer.findViewById(R.id.goodsHeadTitle);
    }

    public void setCommodities(Location2 head, List<CommodityLocation> units){
        // A null or empty list hides the view and keeps any list stored earlier.
        if(units == null || units.size() <= 0) {
            setVisibility(GONE);
        } else {
            this.commodities = units;
            bindHeader(head);
            refreshUnits();
            setVisibility(VISIBLE);
        }
    }

    private void bindHeader(final Location2 header) {
        if(headTitle != null) {
            // head is read without a null check, so it must be non-null whenever units is
            // non-empty.
            String text = header.text;
            if(!StringUtils.isEmpty(text)) {
                headTitle.setText(header.text);
                headTitle.setVisibility(VISIBLE);
                hasHeader = true;

                if(!StringUtils.isEmpty(header.url)) {
                    headTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The header url is passed as the app key and its text as the channel,
                            // and the result is opened through BaseInfoUtils.toWebview.
                            AppInfo appInfo = new AppInfo.Builder().setAppKey(header.url).setChannel(header.text).build();
                            BaseInfoUtils.toWebview(getContext(), appInfo);
                        }
                    });
                }
            } else {
                headTitle.setVisibility(GONE);
                hasHeader = true;
            }
        }
    }

    public void refreshUnits() {
        if(commodities == null || commodities.size() <= 0) return;
        clearUnits();
        // When expanded is false, the "1" rows are added here first and renderUnits(false) then
        // appends the "0" rows. This rebuilds the same combined view the footer produced.
        if(!expanded) {
            for (int i = 0; i < commodities.size(); i++) {
                CommodityLocation l = commodities.get(i);
                if ("1".equals(l.defaultShow)) {
                    addUnit(i, l);
                }
            }
        }
        renderUnits(expanded);
    }

    public void addMoreFooter(boolean set){
        // A new footer is inflated on each call and given a height of 50 dp. With set true it
        // shows p_vip_more_goods2 and arrow 18; otherwise it shows p_vip_more_goods and arrow 17.
        final RelativeLayout footer = (RelativeLayout)inflate(getContext(), R.layout.p_vip_commodity_foot, null);
        final boolean more = set;
        if(footer != null) {
            footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dpToPx(getContext(), 50)));
            TextView moreTitle = (TextView) footer.findViewById(R.id.goodsMoreTitle);
            View moreArrow = footer.findViewById(R.id.goodsMoreArrow);
            if (more) {
                moreTitle.setText(getContext().getString(R.string.p_vip_more_goods2));
                moreArrow.setBackgroundResource(R.drawable.p_arrow_18);
            } else {
                moreTitle.setText(getContext().getString(R.string.p_vip_more_goods));
                moreArrow.setBackgroundResource(R.drawable.p_arrow_17);
            }

            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer removes itself first, so at most one footer exists. With more
                    // true, the rows are cleared because the "1" rows are rebuilt. With more
                    // false, the "1" rows stay and the "0" rows are appended.
                    unitContainer.removeView(footer);
                    if(more) clearUnits();
                    renderUnits(more);
                }
            });
            unitContainer.addView(footer);
        }
    }

    /**
     * Example with defaultShow values "1","0","1": renderUnits(true) adds rows 0 and 2 and a
     * footer(false). Tapping it appends row 1 and a footer(true). Tapping that clears back to rows
     * 0 and 2. Rows with any other defaultShow value are never shown, and no footer appears when
     * no row is "0".
     */
    private void renderUnits(boolean more) {
        if(more) {
            boolean hasMore = false;
            for (int i = 0; i < commodities.size(); i++) {
                CommodityLocation l = commodities.get(i);
                if ("1".equals(l.defaultShow)) {
                    addUnit(i, l);
                } else if ("0".equals(l.defaultShow)) {
                    hasMore = true;
                }
            }

            if(hasMore) {
                addMoreFooter(false);
            }

            expanded = true;
        } else {
            boolean hasMore = false;
            for (int i = 0; i < commodities.size(); i++) {
                CommodityLocation l = commodities.get(i);
                if ("0".equals(l.defaultShow)) {
                    addUnit(i, l);
                    hasMore = true;
                }
            }

            if(hasMore) {
                addMoreFooter(true);
            }

            expanded = false;
        }
    }

    private void addUnit(int i, CommodityLocation l) {
        RelativeLayout rootView = (RelativeLayout)inflate(getContext(), R.layout.p_vip_commodity_unit, null);
        if(rootView != null) {
            CommodityUnitHolder h = new CommodityUnitHolder(getContext(),rootView);
            h.bind(getContext(),i,l);
            unitContainer.addView(rootView);
        }
    }

    /**
     * Example: a header, three rows and a footer make five children. With hasHeader set, this
     * removes four views starting at index 1.
     */
    private void clearUnits(){
        int len = 0;
        if(hasHeader) {
            len = 1;
        }
        if(unitContainer.getChildCount() > len) {
            unitContainer.removeViews(len, unitContainer.getChildCount() - len);
        }
    }


    public static class CommodityUnitHolder {
        ImageView goodsImage;
        TextView titleView;
        TextView marketTitleView;
        TextView subTitleView;
        RelativeLayout rootLayout;
        RelativeLayout leftPanel;

        CommodityUnitHolder(final Context context, View rootView) {
            bindRoot(context,rootView);
            leftPanel = (RelativeLayout) rootView.findViewById(R.id.leftPannel);
            goodsImage = (ImageView)rootView.findViewById(R.id.goodsImg);
            titleView = (TextView)rootView.findViewById(R.id.goodsTitle);
            marketTitleView = (TextView)rootView.findViewById(R.id.goodsMarketTitle);
            subTitleView = (TextView)rootView.findViewById(R.id.goodsSubTitle);
        }

        private void bindRoot(final Context context, View rootView) {
            this.rootLayout = (RelativeLayout) rootView;
        }

        public void bind(final Context context, int position, CommodityLocation data) {
            if(data == null) return;
            final CommodityLocation unit = data;

            // Each row is fixed at 60 dp tall and fills the parent's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(context,60));
            rootLayout.setLayoutParams(params);

            if(!StringUtils.isEmpty(unit.icon)){
                // The icon URL is stored in the view's tag before ImageLoader.load is called with
                // only the view.
                goodsImage.setTag(unit.icon);
                ImageLoader.load(goodsImage);
                goodsImage.setVisibility(View.VISIBLE);
            } else {
                goodsImage.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(unit.text)){
                titleView.setText(unit.text);
            }

            if(!StringUtils.isEmpty(unit.marketingText)){
                // With marketing text, the title and the marketing label get 9 ems each. Without
                // it, the title alone gets 18.
                titleView.setMaxEms(9);
                marketTitleView.setMaxEms(9);
                marketTitleView.setText(unit.marketingText);
                marketTitleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setMaxEms(18);
                marketTitleView.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(unit.subheading)){
                // Measuring with UNSPECIFIED specs gives the left panel its natural width. The
                // subtitle may use the rest of the screen minus 50 px. Example: a 1080 px screen
                // and a 600 px panel give a maximum of 430 px.
                int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
                leftPanel.measure(w,h);
                int l = leftPanel.getMeasuredWidth();

                int screenWidth = StringUtils.getScreenWidth(context);

                int maxW = screenWidth - l - 50;
                subTitleView.setMaxWidth(maxW);
                subTitleView.setText(unit.subheading);
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            // Only urlType "1", "2" or "3" gets a click handler. Because each row is inflated
            // fresh, rows of any other type stay untappable.
            if("1".equals(unit.urlType) || "2".equals(unit.urlType) || "3".equals(unit.urlType)) {
                rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PayNavigator.handleAction(null, context, unit.urlType, unit.url, unit.text, unit.vipType,null);
                        // The tap is tracked with the unit's fc value after the navigation call.
                        MobileCasherAnalytics.trackOtherPackageClick(unit.fc);
                    }
                });
            }
        }
    }
}
