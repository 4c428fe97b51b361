/*
 * Shows marketing entries from a MarketResult on the payment result screen inside a RecyclerView.
 * In common style the whole list is drawn as one row whose layout is picked by the entry count
 * (one, two or three); otherwise each entry gets its own single-entry row. Each holder loads
 * background and logo images, sets texts and colors, styles its action button and sends a show
 * pingback per entry. A button click either claims a coupon over the network or opens an H5 page
 * or a routed biz page, then sends a click pingback. setCommonStyle, setData and setPayResult are
 * read during counting and binding, so they must be set before the list binds.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.models.ButtonResult;
import com.iqiyi.pay.common.models.MarketInfo;
import com.iqiyi.pay.common.models.MarketResult;
import com.iqiyi.pay.common.request.CashierApi;
import com.iqiyi.pay.register.PayRouter;
import com.velreren.http.core.Callback2;

import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * 支付结果页广告位 adapter
 */

public class ResultAdvertiseSpaceAdapter extends RecyclerView.Adapter<ResultAdvertiseSpaceAdapter.BaseViewHolder> {

    /**
     * Log tag passed to PayLog.
     */
    private static final String TAG = "PayResultAdvertiseSpaceAdapter";

    /**
     * Used for inflating, image loading, string lookup and launching pages.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object as resultData.marketInfos; a later setData with null data or a null list
     * leaves the previous list here.
     */
    private List<MarketInfo> items;
    /**
     * Handed whole to each holder on bind.
     */
    private MarketResult resultData;


    /**
     * Supplies the signature sent as bzid in pingbacks; when null, bzid is sent empty.
     */
    private CashierPayResultInternal payResult;
    /**
     * Switches row layout selection, the order of title and description, and the rpage sent in
     * pingbacks.
     */
    private boolean commonStyle;

    /**
     * 设置为通用样式
     */
    public void setCommonStyle(boolean commonStyle) {
        // Does not notify the adapter; the caller must refresh the list after changing the style.
        this.commonStyle = commonStyle;
    }

    public void setPayResult(CashierPayResultInternal payResult) {
        this.payResult = payResult;
    }

    public ResultAdvertiseSpaceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Also does not call notifyDataSetChanged, so the caller must refresh the list itself.
     */
    public void setData(MarketResult resultData) {
        this.resultData = resultData;
        if (this.resultData != null && this.resultData.marketInfos != null) {
            items = this.resultData.marketInfos;
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Type 1000 maps to the one-entry layout, 1001 to two entries, 1002 to three; any other
        // type throws.
        switch (viewType) {
            case 1000:
                holder = new OneAdSpaceViewHolder(parent);
                break;
            case 1001:
                holder = new TwoAdSpaceViewHolder(parent);
                break;
            case 1002:
                holder = new ThreeAdSpaceViewHolder(parent);
                break;
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        int size = items == null ? 0 : items.size();
        // In common style the single row's type follows the entry count: with 2 entries this
        // returns 1001, giving TwoAdSpaceViewHolder. Counts outside 1 to 3 throw
        // IllegalStateException, whose message carries the position, not the count.
        if (commonStyle) {
            switch (size) {
                case 1:
                    viewType = 1000;
                    break;
                case 2:
                    viewType = 1001;
                    break;
                case 3:
                    viewType = 1002;
                    break;
                default:
                    throw new IllegalStateException("Invalid view type: " + position);
            }
        } else {
            // Outside common style every row uses the one-entry layout.
            viewType = 1000;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder receives the whole MarketResult; the one-entry holder picks its entry by
        // position, while the two- and three-entry holders read fixed indexes.
        holder.bind(position, resultData);
    }

    @Override
    public int getItemCount() {
        // Common style yields exactly one row whenever items is set, e.g. 3 entries give 1 row of
        // type 1002; otherwise there is one row per entry, and no items gives 0.
        if (commonStyle) {
            if (items != null) {
                return 1;
            }
        }else if (items !=null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Base bind only logs; each subclass calls it first and then fills its views.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position, MarketResult resultData) {
            PayLog.info(TAG, "baseViewHolder bind");
        }
    }

    class OneAdSpaceViewHolder extends BaseViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private Button button;

        public OneAdSpaceViewHolder(ViewGroup parent) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // and RecyclerView does the attaching.
            super(inflater.inflate(R.layout.p_common_result_one_ad_space_layout, parent, false));
            container = (RelativeLayout) itemView.findViewById(R.id.p_one_ad_space_rl);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.p_first_line_tv);
            subtitle = itemView.findViewById(R.id.p_second_line_tv);
            button = itemView.findViewById(R.id.p_receive_btn);
        }

        @Override
        void bind(int position, MarketResult resultData) {
            super.bind(position, resultData);

            // Null or empty data returns early and leaves the views as last bound.
            if (resultData == null || resultData.marketInfos == null
                    || resultData.marketInfos.isEmpty()) {
                return;
            }
            // Outside common style position matches the entry index; in common style the one row
            // is at position 0, which is the only entry.
            MarketInfo item = resultData.marketInfos.get(position);
            loadAdImage(item.backgroundPic, container);
            loadAdImage(item.logoPic, icon);
            bindTexts(item, title, subtitle, container);
            bindButtonStyle(item, button);
            // Every one-entry row reports block marketing_1, whatever its position.
            setupMarketingClick(item, button, "marketing_1");
            reportShow(item);

        }
    }


    class TwoAdSpaceViewHolder extends BaseViewHolder {
        private LinearLayout leftContainer;
        private ImageView leftIcon;
        private TextView leftTitle;
        private TextView leftSubtitle;
        private Button leftButton;
        private LinearLayout rightContainer;
        private ImageView rightIcon;
        private TextView rightTitle;
        private TextView rightSubtitle;
        private Button rightButton;

        public TwoAdSpaceViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_common_result_two_ad_space_layout, parent, false));
            leftContainer = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
            leftIcon = leftContainer.findViewById(R.id.icon);
            leftTitle = leftContainer.findViewById(R.id.p_first_line_tv);
            leftSubtitle = leftContainer.findViewById(R.id.p_second_line_tv);
            leftButton = leftContainer.findViewById(R.id.p_third_line_btn);

            rightContainer = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
            rightIcon = rightContainer.findViewById(R.id.icon);
            rightTitle = rightContainer.findViewById(R.id.p_first_line_tv);
            rightSubtitle = rightContainer.findViewById(R.id.p_second_line_tv);
            rightButton = rightContainer.findViewById(R.id.p_third_line_btn);
        }

        @Override
        void bind(int position, MarketResult resultData) {
            super.bind(position, resultData);

            if (resultData == null || resultData.marketInfos == null
                    || resultData.marketInfos.isEmpty()) {
                return;
            }
            // Reads the adapter's items field, which setData sets to the same list as
            // resultData.marketInfos; indexes 0 and 1 exist because type 1001 is only chosen when
            // there are exactly two entries.
            MarketInfo leftItem = items.get(0);
            loadAdImage(leftItem.backgroundPic, leftContainer);
            loadAdImage(leftItem.logoPic, leftIcon);
            bindTexts(leftItem, leftTitle, leftSubtitle, leftContainer);
            reportShow(leftItem);

            MarketInfo rightItem = items.get(1);
            loadAdImage(rightItem.backgroundPic, rightContainer);
            loadAdImage(rightItem.logoPic, rightIcon);
            bindTexts(rightItem, rightTitle, rightSubtitle, rightContainer);
            reportShow(rightItem);

            // Buttons are styled and wired after both entries' texts and show reports, each with
            // its own block name for click reports.
            bindButtonStyle(leftItem, leftButton);
            setupMarketingClick(leftItem, leftButton, "marketing_1");
            bindButtonStyle(rightItem, rightButton);
            setupMarketingClick(rightItem, rightButton, "marketing_2");
        }
    }


    class ThreeAdSpaceViewHolder extends BaseViewHolder {

        private LinearLayout leftContainer;
        private ImageView leftIcon;
        private TextView leftTitle;
        private TextView leftSubtitle;
        private Button leftButton;

        private LinearLayout midContainer;
        private ImageView midIcon;
        private TextView midTitle;
        private TextView midSubtitle;
        private Button midButton;

        private LinearLayout rightContainer;
        private ImageView rightIcon;
        private TextView rightTitle;
        private TextView rightSubtitle;
        private Button rightButton;

        public ThreeAdSpaceViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_common_result_three_ad_space_layout, parent, false));

            leftContainer = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
            leftIcon = leftContainer.findViewById(R.id.icon);
            leftTitle = leftContainer.findViewById(R.id.p_first_line_tv);
            leftSubtitle = leftContainer.findViewById(R.id.p_second_line_tv);
            leftButton = leftContainer.findViewById(R.id.p_third_line_btn);

            midContainer = (LinearLayout) itemView.findViewById(R.id.p_mid_ad_space);
            midIcon = midContainer.findViewById(R.id.icon);
            midTitle = midContainer.findViewById(R.id.p_first_line_tv);
            midSubtitle = midContainer.findViewById(R.id.p_second_line_tv);
            midButton = midContainer.findViewById(R.id.p_third_line_btn);

            rightContainer = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
            rightIcon = rightContainer.findViewById(R.id.icon);
            rightTitle = rightContainer.findViewById(R.id.p_first_line_tv);
            rightSubtitle = rightContainer.findViewById(R.id.p_second_line_tv);
            rightButton = rightContainer.findViewById(R.id.p_third_line_btn);
        }

        @Override
        void bind(int position, MarketResult resultData) {
            super.bind(position, resultData);

            if (resultData == null || resultData.marketInfos == null
                    || resultData.marketInfos.isEmpty()) {
                return;
            }
            // Indexes 0 to 2 exist because type 1002 is only chosen when there are exactly three
            // entries.
            MarketInfo leftItem = resultData.marketInfos.get(0);
            loadAdImage(leftItem.backgroundPic, leftContainer);
            loadAdImage(leftItem.logoPic, leftIcon);
            bindTexts(leftItem, leftTitle, leftSubtitle, leftContainer);
            reportShow(leftItem);


            MarketInfo midItem = resultData.marketInfos.get(1);
            loadAdImage(midItem.backgroundPic, midContainer);
            loadAdImage(midItem.logoPic, midIcon);
            bindTexts(midItem, midTitle, midSubtitle, midContainer);
            reportShow(midItem);


            MarketInfo rightItem = resultData.marketInfos.get(2);
            loadAdImage(rightItem.backgroundPic, rightContainer);
            loadAdImage(rightItem.logoPic, rightIcon);
            bindTexts(rightItem, rightTitle, rightSubtitle, rightContainer);
            reportShow(rightItem);

            bindButtonStyle(leftItem, leftButton);
            setupMarketingClick(leftItem, leftButton, "marketing_1");
            bindButtonStyle(midItem, midButton);
            setupMarketingClick(midItem, midButton, "marketing_2");
            bindButtonStyle(rightItem, rightButton);
            setupMarketingClick(rightItem, rightButton, "marketing_3");
        }
    }

    /**
     * Each bind resets the tag to false (coupon not yet claimed) and re-enables the button,
     * undoing any state a previous coupon claim set on this button. A click runs the action first,
     * then reports the click under the given block.
     */
    private void setupMarketingClick(final MarketInfo item, final Button button, final String block) {
        button.setTag(false);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClick(item, button);
                reportClick(block, item);
            }
        });
    }

    /**
     * Loads asynchronously; a decoded bitmap becomes the view's background and shows the view,
     * while a null bitmap or a load error hides it with INVISIBLE. An empty url starts no load, so
     * the view keeps its current background and visibility. Exceptions thrown while starting the
     * load are only logged.
     */
    private void loadAdImage(String url, final View v) {
        try {
            if (!StringUtils.isEmpty(url)) {
                ImageLoader.loadUrl(context, url, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccess(Bitmap realBitmap, String url) {
                        if (realBitmap != null) {
                            BitmapDrawable bg = new BitmapDrawable(context.getResources(), realBitmap);
                            v.setBackgroundDrawable(bg);
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        v.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            PayLog.error(TAG, "return error data");
        }
    }

    /**
     * Common style puts title in the first text view and description in the second; the other
     * style swaps them, despite the left and right variable names. The colors are parsed before
     * any view is touched, so a missing or malformed color string throws, is caught and logged,
     * and leaves all four views unchanged.
     */
    private void bindTexts(MarketInfo item, TextView titleTxv, TextView contentTxv, View container) {
        try {
            if (item != null) {
                String rightText;
                int rightColor;
                String leftText;
                int leftColor;
                if (commonStyle) {
                    rightText = item.title;
                    rightColor = Color.parseColor(item.titleColor);
                    leftText = item.description;
                    leftColor = Color.parseColor(item.descriptionColor);
                } else {
                    rightText = item.description;
                    rightColor = Color.parseColor(item.descriptionColor);
                    leftText = item.title;
                    leftColor = Color.parseColor(item.titleColor);
                }
                titleTxv.setText(rightText);
                contentTxv.setText(leftText);
                titleTxv.setTextColor(rightColor);
                contentTxv.setTextColor(leftColor);
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            PayLog.error(TAG, "data error");
        }
    }

    /**
     * With a coupon link, the first click (tag false) claims the coupon; once a claim succeeds the
     * tag is true and later clicks run the ad action. Without a coupon link the ad action runs at
     * once. The tag is always a Boolean here because setupMarketingClick sets it.
     */
    private void handleButtonClick(MarketInfo item, Button button) {
        if (!StringUtils.isEmpty(item.couponsLink)) {
            boolean tag = (Boolean) button.getTag();
            if (tag) {
                handleAdAction(context, item);
            } else {
                bindReceiveButton(item, button);
            }
        } else {
            handleAdAction(context, item);
        }
    }

    private void handleAdAction(Context context, MarketInfo item) {
        if (item != null) {
            // Switching on a null String throws NullPointerException, so a null type is not caught
            // by the default branch.
            switch (item.type) {
                case "h5":
                    openH5Page(item);
                    break;
                case "biz":
                    openBizPage(item);
                    break;
                default:
                    // Any type other than h5 or biz only shows a toast.
                    ToastUtil.show(context, "type is wrong");
                    break;
            }
        }
    }


    private void openH5Page(MarketInfo s) {
        // Does nothing when the context is null or there is no h5Link; otherwise it opens a
        // webview with the link as app key and the pay title string as channel.
        boolean linkEffective = context != null && s != null && !StringUtils.isEmpty(s.h5Link);
        if (linkEffective) {
            String title = context.getString(R.string.p_pay_title);
            AppInfo appInfo = new AppInfo.Builder()
                    .setAppKey(s.h5Link)
                    .setChannel(title)
                    .build();

            BaseInfoUtils.toWebview(context, appInfo);
        }
    }

    private void openBizPage(MarketInfo marketInfo) {
        // Needs a context and non-empty bizData, which is handed to PayRouter unchanged.
        boolean linkEffective = context != null && marketInfo != null && !StringUtils.isEmpty(marketInfo.bizData);
        if (linkEffective) {
            PayRouter.getInstance().registerUrl(context, marketInfo.bizData);
        }
    }

    private void bindReceiveButton(final MarketInfo item, final Button button) {
        boolean linkEffective = item != null && !StringUtils.isEmpty(item.couponsLink);
        if (linkEffective) {
            // The request is async; a response with code A00000 sets the tag to true and relabels
            // the button so the next click runs the ad action. Any other response disables the
            // button and shows the claimed-out text. A network failure is only logged, so the tag
            // stays false and the next click retries the claim.
            CashierApi.buildUrlRequest(item.couponsLink).enqueue(new Callback2<ButtonResult>() {
                @Override
                public void onSuccess(ButtonResult data) {
                    if (data != null && "A00000".equals(data.code)) {
                        button.setTag(true);
                        button.setEnabled(true);
                        button.setText(context.getString(R.string.p_go_to_use));
                    } else {
                        button.setEnabled(false);
                        button.setText(context.getString(R.string.p_has_been_looted));
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    PayLog.info(TAG, e.toString());
                }
            });
        }

    }

    /**
     * A non-empty btnName sets the label and its color, then loads btnPic as the background
     * asynchronously; a load error keeps the current background. An empty btnName sets the default
     * OK label. The label is set before its color is parsed, so a bad color leaves the new label
     * but skips the color and the background load, and the exception is only logged.
     */
    private void bindButtonStyle(final MarketInfo item, final Button button) {
        if (item == null || button == null) return;
        try {
            if (!StringUtils.isEmpty(item.btnName)) {
                button.setText(item.btnName);
                button.setTextColor(Color.parseColor(item.btnNameColor));
                ImageLoader.loadUrl(context, item.btnPic, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccess(Bitmap realBitmap, String url) {
                        if (realBitmap != null) {
                            BitmapDrawable bg = new BitmapDrawable(context.getResources(), realBitmap);
                            button.setBackgroundDrawable(bg);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
            } else {
                if (context != null) {
                    button.setText(context.getString(R.string.p_ok));
                }
            }
        } catch (Exception e) {
            PayLog.error(TAG, "data error");
        }
    }



    // 上报 marketing_info 展示
    private void reportShow(MarketInfo item) {
        // The show pingback uses t 21 and sends the entry's rseat as both block and rseat; a null
        // item sends both empty.
        String rpage = commonStyle ? "common_cashier_result" : "qidou_cashier_result";
        String bizId = "";
        if (payResult != null) {
            bizId = payResult.getSignature();
        }
        String rseat = "";
        if (item != null) {
            rseat = item.rseat;
        }
        PayPingback pingback = PingbackUtil.altPingback("t", "21");
        pingback.addParam("rpage", rpage)
                .addParam("block", rseat)
                .addParam("rseat", rseat)
                .addParam("bzid", bizId)
                .sendNow();
    }

    //上报营销点击
    //  rpage-common_cashier_result/qidou_cashier_result, block-marketing_1/marketing_2/marketing_3
    private void reportClick(String block, MarketInfo item) {
        // Unlike the show pingback, this one uses t 20 and takes block from the caller
        // (marketing_1 to marketing_3), keeping rseat for the entry.
        String rpage = commonStyle ? "common_cashier_result" : "qidou_cashier_result";
        String bizId = "";
        if (payResult != null) {
            bizId = payResult.getSignature();
        }
        String rseat = "";
        if (item != null) {
           rseat = item.rseat;
        }
        PayPingback pingback = PingbackUtil.altPingback("t", "20");
        pingback.addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("bzid", bizId)
                .sendNow();
    }

}
