/*
 * Renders a row of quick-entry shortcuts from a column group card and opens the page each shortcut
 * points to. bindData creates one QuickEntryItem for each of the first five children, adds it to
 * the container and binds it; onRecycled removes them all so the next bind starts empty. Each item
 * maps its album's entranceType to an EntryType, shows the title and loads the icon. On click it
 * first lets ClickStatisticListener handle the event, then opens a secondary page, a topic page or
 * the local video list, or shows a toast.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractQuickEntry;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.local.LocalVideoActivity;
import com.iqiyi.vr.ui.features.recommend.activity.SecondaryPageActivity;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.ColumnGroupCard;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.AppConstants;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 模块类型: 快捷入口, 最多显示5个
 */
public class QuickEntryHolder extends BaseViewHolder {

    private View rootView = null;
    private Context context = null;
    private ColumnGroupCard moduleData = null;
    private ArrayList<RelativeLayout> itemViews = new ArrayList<>();
    private LinearLayout entryContainer = null;
    /**
     * Mirrors the children added to entryContainer; onRecycled clears both together.
     */
    private ArrayList<QuickEntryItem> entryViews = new ArrayList<>();
    /**
     * Caps the number of shown entries: children at index 5 and beyond are skipped, so seven
     * children yield five items.
     */
    private final int rowMax = 5;

    public QuickEntryHolder(View v, BaseFragment adapter, int position) {
        super(v, adapter, position);
        this.rootView = v;
        this.context = this.rootView.getContext();


        initViews();
        initListeners();
    }

    private void initViews() {
        entryContainer = (LinearLayout) rootView.findViewById(R.id.module_quickentry);
    }

    private void initListeners() {
    }


    /**
     * The position passed in is 1-based and feeds the click statistics; for example, the third
     * entry reports the seat name entrance3.
     */
    private QuickEntryItem addEntry(int position) {
        QuickEntryItem entryView = new QuickEntryItem(context, position);
        entryContainer.addView(entryView);
        entryViews.add(entryView);
        return entryView;
    }


    @Override
    public CardItem getData() {
        return this.moduleData;
    }

    @Override
    public void bindData(Object data) {
        moduleData = (ColumnGroupCard) data;
        ArrayList<CardItem> entries = moduleData.getChildren();

        // Items are only ever appended here, so onRecycled must run before a rebind, or the new
        // items join the old ones.
        for (int i = 0; i < entries.size(); i++) {
            QuickEntryItem container = null;
            if (i < rowMax) {
                container = addEntry(i + 1);
                // The second argument is the card's own position, which is the same for every
                // entry in this bind, and it decides the placeholder view's visibility.
                container.bind(entries.get(i), moduleData.getPosition());
            }


        }
    }

    @Override
    public void onRecycled() {
        if (entryContainer != null) {
            entryContainer.removeAllViews();
            entryViews.clear();
        }
    }


    private class QuickEntryItem extends RelativeLayout {
        private CardItem item;
        private UiAlbumAbstractQuickEntry entry;
        private EntryType entryType = EntryType.EntryType_Unknown;

        private View itemRoot = null;
        private ImageView iconView = null;
        private TextView titleView = null;
        private Bitmap placeholderBitmap = null;
        private int position = -1;

        private View placeHolderView = null;
        private int index = -1;

        public QuickEntryItem(Context context, int position) {
            super(context);
            this.position = position;

            // Passing this as the root attaches the layout to the item, and View.inflate then
            // returns the item itself, so itemRoot is this view.
            itemRoot = View.inflate(QuickEntryHolder.this.context, R.layout.item_quickentry, this);

            initViews();
            setupLayout();
        }

        private void initViews() {
            iconView = (ImageView) itemRoot.findViewById(R.id.iv_entrance_icon);
            titleView = (TextView) itemRoot.findViewById(R.id.tv_entrance_title);
            placeHolderView = itemRoot.findViewById(R.id.v_place_holder);
        }

        private void setupLayout() {
            DisplayUtils.init(context);

            ImageView iconView = (ImageView) itemRoot.findViewById(R.id.iv_entrance_icon);
            // Each item decodes its own copy of the fallback bitmap and shows it until the remote
            // icon replaces it.
            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_bitmap);
            iconView.setImageBitmap(placeholderBitmap);

            // Weight 1 with a wrap-content width lets the parent LinearLayout split leftover space
            // evenly among the entries.
            android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            itemRoot.setLayoutParams(layoutParams2);
        }

        public void bind(CardItem item, int index) {
            this.item = item;
            this.entry = (UiAlbumAbstractQuickEntry) this.item.getAlbum();
            // entranceType is read as an ordinal: 0 is a secondary page, 1 a topic and 2 local
            // video. A value of 3 lands on EntryType_Unknown, and negative values or values above
            // 3 fall to it as well.
            int position = entry.entranceType;
            if (position >= 0 && position < EntryType.values().length) {
                this.entryType = EntryType.values()[position];
            } else {
                this.entryType = EntryType.EntryType_Unknown;
            }

            this.index = index;

            updateView();
        }

        private void updateView() {
            if (entry != null) {
                titleView.setText(entry.title);

                // 图标显示
                ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(
                        context,
                        entry.iconUrl,
                        iconView,
                        R.drawable.default_icon_bg,
                        R.drawable.default_icon_bg,
                        new ImageLoadHelper.LoadCallback() {
                            @Override
                            public void onResult(boolean succeeded) {
                            }
                        },
                        ImageLoadHelper.TransformType.None,
                        ImageLoadHelper.PicLayout.Default,
                        ImageLoadHelper.ScaleType.None));

                if (placeHolderView != null) {
                    // The placeholder view shows only when the card position passed to bind is 0,
                    // and in that case it shows on every item of the row.
                    placeHolderView.setVisibility(index == 0 ? VISIBLE : GONE);
                }


                itemRoot.setClickable(true);
                // A new listener is set on each bind; it reads item and position at click time, so
                // it reports the most recent binding.
                itemRoot.setOnClickListener(new ItemClickListener());
            }
        }

        private void onEntryClick(View v) {
            if (entry != null) {
                // EntryType_Unknown, which covers any unmapped entranceType, shows a toast instead
                // of navigating.
                switch (entryType) {
                    case EntryType_Unknown:
                        showToast(getContext().getString(R.string.tips_wait_for_more));
                        break;

                    case EntryType_SecondaryPage:
                        openSecondaryPage();
                        break;

                    case EntryType_Topic:  // 专题
                        openTopicPage();
                        break;

                    case EntryType_LocalVideo:
                        openLocalVideo();
                        break;
                    default:
                        break;

                }
            }
        }

        private void showToast(String info) {
            if (adapter != null) {
                adapter.showToast(info);
            }
        }

        /**
         * 打开二级页
         */
        private void openSecondaryPage() {
            if (adapter != null) {
                // Passes the entry's page id, report page and title; the fragment launches with
                // request code 1, so its onActivityResult receives the result.
                Intent intent = new Intent(getActivity(), SecondaryPageActivity.class);
                intent.putExtra(AppConstants.pageIdTagKey, entry.pageId);
                intent.putExtra(AppConstants.rpageTagKey, entry.rPage);
                intent.putExtra(AppConstants.pageNameTagKey, entry.title);

                adapter.startActivityForResult(intent, 1);
            }
        }

        /**
         * 打开专题页
         */
        private void openTopicPage() {
            if (adapter != null) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                // The card id is sent as a String converted from the entry's field.
                intent.putExtra(AppConstants.cardIdTagKey, String.valueOf(entry.cardId));
                intent.putExtra(AppConstants.rpageTagKey, entry.rPage);
                adapter.startActivityForResult(intent,1);
            }
        }

        /**
         * 打开本地视频页面
         */
        private void openLocalVideo() {
            // Starts from the activity with startActivity, so no result comes back to the
            // fragment.
            Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
            getActivity().startActivity(intent);
        }

        protected class ItemClickListener extends ClickStatisticListener {

            @Override
            public String getBlockName(View v) {
                return item.getTitle();
            }

            @Override
            public String getPositionName(View v) {
                return String.valueOf(position);
            }

            @Override
            public String getSeatName(View v) {
                // For example, the second entry reports seat entrance2 and position 2, and its
                // block name is the card item's title.
                return "entrance" + position;
            }

            @Override
            public void onClick(View v) {
                // The base listener runs before the dispatch, so its handling happens even when
                // the click only shows a toast.
                super.onClick(v);
                onEntryClick(v);
            }
        }
        /*******************************End of inner class QuickEntryItem *********************************/
    }


    /**
     * 快捷入口的类型 (与接口定义保持一致)
     */
    public enum EntryType {
        /**
         * Declaration order is the contract: bind indexes values() by entranceType, so reordering
         * or inserting constants changes which page an entry opens.
         */
        EntryType_SecondaryPage, // 二级页 (0)
        EntryType_Topic, // 专题 (1)
        EntryType_LocalVideo,  //本地视频  (2)
        EntryType_Unknown // 未知类型
    }
}
