/*
 * Drives a RecyclerView of VIP membership cards headed by one user panel. Item 0 uses view type 1
 * and a MoreUserView bound to the whole VipHomeInfo, and every later item uses type 2 and a card
 * bound to vipData.vipTypes at position minus one. Each holder subclass overrides bind. A tap on a
 * card button either goes to the CardActionListener or opens a web or routed page, depending on
 * the card's urlLocationType. The header's login, register and settings taps cast the adapter's
 * context to Activity, so the adapter must be built with one.
 */
package com.iqiyi.pay.vip.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.ShapeDrawableBuilder;
import com.iqiyi.pay.register.PayRouter;
import com.iqiyi.pay.vip.cashier.MobileCasherAnalytics;
import com.iqiyi.pay.vip.model3.VipHomeInfo;

import org.velreren.android.video.pay.R;

import java.util.List;

public class VipCardAdapter extends RecyclerView.Adapter {
    private CardActionListener listener;
    private Context context;
    private VipHomeInfo vipData;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only BaseViewHolder subclasses.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder((BaseViewHolder) holder, position, payloads);
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    public VipCardAdapter(Context context, VipHomeInfo vipData) {
        this.context = context;
        this.vipData = vipData;
    }

    /**
     * viewType 1 comes only from position 0 through getItemViewType; any other value gets a card
     * inflated from the card layout.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new MoreCardViewHolder(new MoreUserView(context)) : new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.p_vip_more_card, parent, false));
    }

    /**
     * Example: with three VIP types the adapter has four items, and position 3 binds
     * vipTypes.get(2).
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (position == 0) {
            holder.bind(context, position, vipData);
        } else {
            final VipHomeInfo.VipTypeDetail data = vipData.vipTypes.get(position - 1);
            holder.bind(context, position, data);
        }
    }

    /**
     * A partial update with payloads rebinds only the header at position 0, and cards given
     * payloads are left as they are; an empty payload list falls back to a full bind.
     */
    public void bindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            if (position == 0) {
                holder.bind(context, position, vipData);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; a missing home info or type list yields an empty list,
        // header included.
        return vipData != null && vipData.vipTypes != null ? vipData.vipTypes.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0? 1 : 2;
    }

    private class CardViewHolder extends BaseViewHolder {
        public RelativeLayout cardBackground;
        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardSubTitle;
        public TextView cardButton;

        CardViewHolder(View view) {
            super(view);
            cardBackground = (RelativeLayout) view.findViewById(R.id.backGround);
            cardImage = (ImageView) view.findViewById(R.id.cardImg);
            cardTitle = (TextView) view.findViewById(R.id.cardTitle);
            cardSubTitle = (TextView) view.findViewById(R.id.cardSubTitle);
            cardButton = (TextView) view.findViewById(R.id.cardButton);
            // Button height is 30dp plus a 4dp stroke gap on each side, 38dp in all; horizontal
            // padding is 12dp plus the gap, 16dp, and vertical padding is 8dp.
            final int strokeSize = StringUtils.dpToPx(context, 2.0f);
            final int strokePadding = StringUtils.dpToPx(context, 4.0f);
            final int paddingLeft = StringUtils.dpToPx(context, 12.0f);
            final int paddingLeftTop = StringUtils.dpToPx(context, 8.0f);
            final int paddingHeight = StringUtils.dpToPx(context, 30.0f);
            final int layoutHeight = StringUtils.dpToPx(context, 3.0f);
            cardButton.getLayoutParams().height = paddingHeight + strokePadding * 2;
            cardButton.setPadding(paddingLeft + strokePadding, paddingLeftTop, paddingLeft + strokePadding, paddingLeftTop);
            ShapeDrawableBuilder builder = new ShapeDrawableBuilder();
            // 按钮的填充色
            builder.setGradient(Color.parseColor("#fff0d19e"), Color.parseColor("#ffdcbb88"), layoutHeight);
            // 描边的颜色
            builder.setStroke(Color.parseColor("#66c2c2c2"), strokeSize, strokePadding);
            builder.build();
            ViewCompat.setBackground(cardButton, builder);
            cardButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        void bind(Context context, int position, Object data) {
            final VipHomeInfo.VipTypeDetail detail = (VipHomeInfo.VipTypeDetail) data;
            if (detail != null) {
                cardImage.setTag(detail.icon);
                ImageLoader.load(cardImage);
                cardTitle.setText(detail.name);
                // Turns literal backslash-n sequences from the data into real line breaks.
                final String text = detail.text.replace("\\n", "\n");
                cardSubTitle.setText(text);
                // isVip is compared case-insensitively against "true"; any other value, null
                // included, shows the non-member label.
                if ("true".equalsIgnoreCase(detail.isVip)) {
                    cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn2));
                } else {
                    cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn));
                }

                cardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // urlLocationType "1" hands the card's type and codes to the listener. "2"
                        // opens a web view whose AppInfo carries the redirect URL as app key and
                        // the card name as channel. "3" routes the redirect URL through PayRouter,
                        // and other values do nothing.
                        if ("1".equals(detail.urlLocationType)) {
                            listener.onCardAction(detail.vipType, detail.productCode, detail.serviceCode);

                        } else if ("2".equals(detail.urlLocationType)) {
                            AppInfo appInfo = new AppInfo.Builder().setAppKey(detail.redirectUrl).setChannel(detail.name).build();
                            BaseInfoUtils.toWebview(context, appInfo);
                            MobileCasherAnalytics.trackMoreCasherSeat("", "", "");

                        } else if ("3".equals(detail.urlLocationType)) {
                            PayRouter.getInstance().registerUrl(context, detail.redirectUrl);
                            MobileCasherAnalytics.trackMoreCasherSeat("", "", "");
                        }

                    }
                });
            }
        }
    }

    /**
     * Header holder for position 0; its data is the full VipHomeInfo, so a payload update can
     * refresh the opened count and superscripts without touching the cards.
     */
    private class MoreCardViewHolder extends BaseViewHolder {
        public MoreUserView moreView;

        MoreCardViewHolder(View view) {
            super(view);
            // The holder's view is the MoreUserView passed in by createHolder, so the cast
            // matches; init runs once per holder, not once per bind.
            moreView = (MoreUserView) view;
            if (moreView != null) {
                moreView.init();
            }
        }

        @Override
        void bind(Context context, int position, Object data) {
            VipHomeInfo info = (VipHomeInfo) data;
            if (info != null) {
                // The callback is replaced on each bind, so only the latest one handles taps.
                moreView.updateView(info.openedCount, info.superScripts);
                moreView.setOnMoreUserCallback(new MoreUserView.MoreUserCallback() {
                    @Override
                    public void onLoginClicked() {
                        LoginNavigator.login((Activity) VipCardAdapter.this.context);
                    }

                    @Override
                    public void onRegisterClicked() {
                        LoginNavigator.openAccountPage((Activity) VipCardAdapter.this.context);
                    }

                    @Override
                    public void onChangeClicked() {
                        LoginNavigator.openSettingsPage((Activity) VipCardAdapter.this.context);
                    }
                });
            }
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }

        /**
         * The default does nothing; subclasses cast data to the type that their position supplies.
         */
        void bind(Context context, int position, Object data) {

        }
    }

    public interface CardActionListener {
        void onCardAction(String type, String productCode, String serviceCode);
    }
}
