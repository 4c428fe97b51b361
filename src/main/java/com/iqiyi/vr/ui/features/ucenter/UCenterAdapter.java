/*
 * Renders the user center menu in a RecyclerView from a list of MenuItem objects, choosing one of
 * five layouts by each item's ItemType. getItemViewType returns the type's ordinal and
 * onCreateViewHolder maps it back through ItemType.values(), so both rely on the same enum order.
 * Each holder extends BaseViewHolder and is filled by bind from onBindViewHolder; holders keep the
 * bound item so their click listeners, created once per view, report and forward whichever item is
 * currently shown. Clicks reach the single OnItemClickListener and, for statistics,
 * ClickStatisticListener with block and seat names taken from the item.
 */
package com.iqiyi.vr.ui.features.ucenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.ui.features.usercenter.menu.HeaderItem;
import com.iqiyi.vr.ui.features.usercenter.menu.IconMenuItem;
import com.iqiyi.vr.ui.features.usercenter.menu.MenuItem;
import com.iqiyi.vr.ui.features.usercenter.menu.SplitItem;
import com.iqiyi.vr.ui.features.usercenter.menu.TextMenuItem;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.util.List;

public class UCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the clicked item and the id of the clicked view; text rows pass 0 instead of a view
     * id.
     */
    public interface OnItemClickListener {
        void onItemClick(MenuItem item, int viewId);
    }

    private OnItemClickListener listener;
    /**
     * Used as given, not copied; positions index straight into this list.
     */
    private List<MenuItem> items;
    /**
     * Used for dp conversion and string lookups in the split and header holders.
     */
    private Context context;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public UCenterAdapter(Context context, List<MenuItem> items) {
        this.items = items;
        this.context = context;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty default; each subclass overrides it to fill its views from its own MenuItem
         * subtype.
         */
        public void bind(MenuItem item) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType, so values()[viewType] recovers the same
        // ItemType.
        MenuItem.ItemType itemType = MenuItem.ItemType.values()[viewType];
        BaseViewHolder baseViewHolder = null;
        View view;
        switch (itemType) {
            case Header:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucenter_listview_header, parent, false);
                baseViewHolder = new UserHeaderViewHolder(view);
                break;
            case Default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucenter_listview_default, parent, false);
                baseViewHolder = new DefaultViewHolder(view);
                break;
            case Split:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucenter_listview_split, parent, false);
                baseViewHolder = new UCenterAdapter.SplitViewHolder(view);
                break;
            case Text:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucenter_listview_text, parent, false);
                baseViewHolder = new TextViewHolder(view);
                break;
            // Version rows reuse TextViewHolder with their own layout, so their items must also be
            // TextMenuItem and the layout must contain show_text.
            case Version:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ucenter_listview_version, parent, false);
                baseViewHolder = new TextViewHolder(view);
                break;
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this position's type, so the cast here and the subtype cast
        // inside bind match.
        MenuItem item = items.get(position);
        ((BaseViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().ordinal();
    }

    public class TextViewHolder extends BaseViewHolder {
        private TextView showText;
        /**
         * Set in bind; the click listener reads it so a recycled view reports its current item.
         */
        MenuItem item;

        public TextViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new ClickStatisticListener() {
                @Override
                public String getBlockName(View view) {
                    // Block name is the item's extra when non-empty, else the content area key; a
                    // click before any bind sees null and also falls back.
                    TextMenuItem textItem = (TextMenuItem) item;
                    if(textItem != null && StringUtils.isNotEmpty(textItem.getExtra())){
                        return textItem.getExtra();
                    }
                    return StatisticKeys.BlockKeys.contentArea;
                }

                @Override
                public String getSeatName(View view) {
                    TextMenuItem textItem = (TextMenuItem) item;
                    return textItem == null ? "" : textItem.getHint();
                }

                @Override
                public void onClick(View view) {
                    // Without a listener nothing happens, statistics included. Rows with an empty
                    // hint skip the report but are still forwarded, always with view id 0.
                    if (listener != null) {
                        if (getSeatName(view).length() != 0) { //点击事件需要上报
                            super.onClick(view);
                        }
                        listener.onItemClick(item, 0);
                    }
                }
            });

            showText = itemView.findViewById(R.id.show_text);
        }

        @Override
        public void bind(MenuItem item) {
            super.bind(item);
            this.item = item;
            TextMenuItem textItem = (TextMenuItem) item;
            showText.setText(textItem.getText());
        }
    }

    public class SplitViewHolder extends BaseViewHolder {
        private RelativeLayout splitLayout;

        public SplitViewHolder(View itemView) {
            super(itemView);
            splitLayout = itemView.findViewById(R.id.item_split);
        }

        @Override
        public void bind(MenuItem item) {
            super.bind(item);
            SplitItem splitItem = (SplitItem) item;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // The item's height is taken as dp and converted to pixels for this context.
            splitLayout.getLayoutParams().height = DisplayUtils.dpToPx(context, splitItem.getHeight());

            // Visible splits get the white-grey background and hidden ones plain gray, so a hidden
            // split still keeps its height.
            if (splitItem.isVisible()) {
                splitLayout.setBackgroundColor(splitLayout.getContext().getResources().getColor(R.color.bgWhiteGrey));
            } else {
                splitLayout.setBackgroundColor(splitLayout.getContext().getResources().getColor(R.color.bgGray));
            }
        }
    }

    public class DefaultViewHolder extends BaseViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView descriptionView;
        private ImageView arrowIcon;
        /**
         * Bound item, read by clickListener at click time.
         */
        MenuItem item;
        /**
         * 20 dp in pixels, used as the title's left margin when the row has no icon.
         */
        int marginLeft;
        /**
         * The title's left margin as inflated, captured before any bind changes it and restored
         * whenever an icon is shown.
         */
        int defaultMarginLeft;
        /**
         * One listener per holder on the whole row; seat name is the item's action, block name its
         * extra or the content area key, and the row's view id is forwarded.
         */
        ClickStatisticListener clickListener = new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                IconMenuItem iconItem = (IconMenuItem) item;
                if(iconItem != null && StringUtils.isNotEmpty(iconItem.getExtra())){
                    return iconItem.getExtra();
                }
                return StatisticKeys.BlockKeys.contentArea;
            }

            @Override
            public String getSeatName(View view) {
                IconMenuItem iconItem = (IconMenuItem) item;
                return iconItem == null ? "" : iconItem.getAction();
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    super.onClick(view);
                    listener.onItemClick(item, view.getId());
                }
            }
        };

        public DefaultViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, so the forwarded view id is the row root's id.
            itemView.setOnClickListener(clickListener);
            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.item_title);
            subTitleView = itemView.findViewById(R.id.item_sub_title);
            descriptionView = itemView.findViewById(R.id.item_description);
            arrowIcon = itemView.findViewById(R.id.arrow_icon);
            marginLeft = DisplayUtils.dpToPx(itemView.getContext(), 20.0F);
            defaultMarginLeft = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).leftMargin;
        }

        @Override
        public void bind(MenuItem item) {
            super.bind(item);
            this.item = item;
            final IconMenuItem iconItem = (IconMenuItem) item;

            // Icon resource 0 means no icon. Views are recycled, so the icon and the title margin
            // are restored when an icon returns.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            if (iconItem.getIconRes() == 0) {
                iconView.setVisibility(View.GONE);

                // Layout params are reassigned only when the margin differs, so repeat binds add
                // no layout pass.
                if(lp.leftMargin != marginLeft){
                    lp.leftMargin = marginLeft;
                    titleView.setLayoutParams(lp);
                }
            } else {
                iconView.setImageResource(iconItem.getIconRes());
                iconView.setVisibility(View.VISIBLE);
                if(lp.leftMargin != defaultMarginLeft){
                    lp.leftMargin = defaultMarginLeft;
                    titleView.setLayoutParams(lp);
                }
            }

            titleView.setText(iconItem.getTitle());

            String subtitle = iconItem.getSubtitle();
            subTitleView.setText(subtitle);

            String value = iconItem.getValue();

            // The description shows only for a non-null, non-empty value; null or "" hides it.
            if (value != null && (value == null || value.length() != 0)) {
                descriptionView.setText(value);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            // Subtitle text is set first, then hidden when null or empty so it takes no space.
            if (subtitle == null || (subtitle != null && subtitle.length() == 0)) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setVisibility(View.VISIBLE);
            }

            // The badge count goes straight to setVisibility, so it must hold View.VISIBLE,
            // INVISIBLE or GONE; a count of 0 equals View.VISIBLE and shows the arrow.
            arrowIcon.setVisibility(iconItem.getBadgeCount());
        }
    }

    public class UserHeaderViewHolder extends BaseViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private ImageView vipIcon;
        private TextView vipDescText;
        private TextView deadlineText;
        private RelativeLayout purchaseVipLayout;
        MenuItem item;
        /**
         * Shared by the head image, the name and the purchase layout; the row root gets no
         * listener.
         */
        ClickStatisticListener clickListener = new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return StatisticKeys.BlockKeys.contentArea;
            }

            @Override
            public String getSeatName(View view) {
                // Head image and name report as the login button; any other view, here the
                // purchase layout, reports as purchase VIP.
                int viewId = view.getId();
                if(viewId == R.id.user_head_img || viewId == R.id.user_name){
                    return StatisticKeys.ButtonKeys.toLogin;
                }
                return StatisticKeys.ButtonKeys.purchaseVip;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    super.onClick(view);
                    listener.onItemClick(item, view.getId());
                }
            }
        };

        public UserHeaderViewHolder(View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.user_head_img);
            nameText = itemView.findViewById(R.id.user_name);
            vipIcon = itemView.findViewById(R.id.vip_icon);
            vipDescText = itemView.findViewById(R.id.vip_description);
            deadlineText = itemView.findViewById(R.id.restricted_date);
            purchaseVipLayout = itemView.findViewById(R.id.purchase_vip);
            headImage.setOnClickListener(clickListener);
            nameText.setOnClickListener(clickListener);
            purchaseVipLayout.setOnClickListener(clickListener);
        }

        @Override
        public void bind(MenuItem item) {
            super.bind(item);
            this.item = item;
            HeaderItem headerItem = (HeaderItem) item;
            // The header item must carry user info; its login and VIP flags pick one of three
            // layouts below.
            HeaderItem.UserInfo2 userInfo = headerItem.getUserInfo();

            // Logged-out users get the default head, a login prompt and the purchase entry, and
            // return before any avatar load.
            if (!userInfo.isLogin()) { //匿名用户
                vipIcon.setVisibility(View.GONE);
                vipDescText.setVisibility(View.GONE);
                deadlineText.setVisibility(View.GONE);
                purchaseVipLayout.setVisibility(View.VISIBLE);
                nameText.setText(context.getString(R.string.ucenter_click_login));
                headImage.setImageResource(R.drawable.ucenter_head_default);
                return;
            }

            nameText.setText(userInfo.getUserName());
            // The avatar is loaded from the user's icon URL into headImage with a circle
            // transform.
            ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(context,
                    userInfo.getUserIcon(), headImage, 0, 0, null,
                    ImageLoadHelper.TransformType.Circle, ImageLoadHelper.PicLayout.Default));

            // VIP views and the purchase entry are exclusive: VIP users see badge, description and
            // deadline, others the purchase entry. The deadline text is the expiry date followed
            // by the deadline suffix string.
            if (userInfo.isVip()) {
                purchaseVipLayout.setVisibility(View.GONE);
                vipIcon.setVisibility(View.VISIBLE);
                vipDescText.setVisibility(View.VISIBLE);
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(userInfo.getExpireDate() + context.getString(R.string.ucenter_vip_deadline));
            } else {
                purchaseVipLayout.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.GONE);
                vipDescText.setVisibility(View.GONE);
                deadlineText.setVisibility(View.GONE);
            }
        }
    }
}
