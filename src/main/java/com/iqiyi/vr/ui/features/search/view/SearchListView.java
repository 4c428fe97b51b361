/*
 * A white result list of albums with no dividers, hidden until data arrives and backed by an inner
 * adapter that also counts loaded pages. setDataList replaces the rows and marks page 1,
 * appendDataList adds the next page, and clearList empties everything and scrolls back to the top.
 * Rows reuse a ViewHolder, and each bind loads the album picture, the two corner badges, the stage
 * subtitle and the name. onMeasure sets the measuring flag and onLayout clears it; getView reads
 * it to skip binding during measure passes.
 */
package com.iqiyi.vr.ui.features.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.features.search.utils.AlbumClassifier;
import com.iqiyi.vr.ui.features.search.utils.PayMarkClassifier;
import com.iqiyi.vr.ui.features.search.utils.SearchConstants;

import java.util.ArrayList;
import java.util.List;

public class  SearchListView extends ListView {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private ResultAdapter adapter;

    /**
     * True from the start of onMeasure until the next onLayout.
     */
    private boolean measuring;

    public SearchListView(Context context) {
        super(context);
        init(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    private void init(Context context) {
        this.context = context;
        setupView();
        setupAdapter();
    }

    private void setupView() {
        setBackgroundColor(Color.WHITE);
        setDividerHeight(0);
        setItemsCanFocus(true);
        setVerticalScrollBarEnabled(false);
        // Hidden until setDataList or appendDataList receives a non-empty list; clearing the list
        // does not hide it again.
        setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new ResultAdapter();
        setAdapter(adapter);
    }

    public void setDataList(List<UiAlbumAbstractNormal> list) {
        // Null or empty lists are ignored, so the old rows, page number and visibility stay as
        // they were.
        if (list != null && !list.isEmpty()) {
            setVisibility(View.VISIBLE);
            adapter.replaceItems(list);
            // Invalidated rather than changed: the adapter signals that its old data set is gone,
            // while appendDataList only signals that rows were added.
            adapter.notifyDataSetInvalidated();
        }
    }

    public void appendDataList(List<UiAlbumAbstractNormal> list) {
        if (list != null && !list.isEmpty()) {
            setVisibility(View.VISIBLE);
            adapter.appendItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Number of pages loaded so far, as counted by the adapter's pageNo.
     */
    public int getPageNo() {
        return adapter.getLoadedPageNo();
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<UiAlbumAbstractNormal> getDataList() {
        return adapter.getItems();
    }

    /**
     * Returns null for any position at or past the loaded count.
     */
    public UiAlbumAbstractNormal getDataAt(int position) {
        return adapter.getAlbum(position);
    }

    public void clearList() {
        adapter.clearItems();
        // clearItems has already invalidated the data; this call scrolls back to the first row.
        setSelection(0);
    }

    static class ViewHolder {
        View logo;
        ImageView image;
        TextView cornerLeft;
        TextView cornerRight;
        TextView stage;
        View stageBg;
        TextView nameText;
    }

    class ResultAdapter extends BaseAdapter {
        List<UiAlbumAbstractNormal> items = new ArrayList<>();
        LayoutInflater inflater;
        /**
         * pageNo is 0 when empty, 1 after replaceItems, and goes up by one with each appendItems.
         * Example: replacing with 20 albums and then appending 20 gives pageNo 2 and count 40.
         */
        int pageNo;
        /**
         * Matches items.size() after each change and is the value getCount reports.
         */
        int count;

        ResultAdapter() {
            pageNo = 0;
            count = 0;
            inflater = LayoutInflater.from(context);
        }

        public void appendItems(List<UiAlbumAbstractNormal> list) {
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
                count = items.size();
                pageNo++;
            }
        }

        public void replaceItems(List<UiAlbumAbstractNormal> list) {
            if (list != null && !list.isEmpty()) {
                items.clear();
                items.addAll(list);
                count = items.size();
                pageNo = 1;
            }
        }

        public void clearItems() {
            items.clear();
            pageNo = 0;
            count = 0;
            notifyDataSetInvalidated();
        }

        public int getLoadedPageNo() {
            return pageNo;
        }

        public List<UiAlbumAbstractNormal> getItems() {
            return items;
        }

        public UiAlbumAbstractNormal getAlbum(int position) {
            // Bounded by count rather than items.size(); the two agree after every change made
            // through this adapter.
            return (position < count ? items.get(position) : null);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is nothing to recycle. Its holder is stored as
            // the view tag, so later reuse skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_result, null);
                if (convertView == null) {
                    return null;
                }
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row has its old picture cleared and the placeholder logo shown again,
                // so it does not show the previous album's picture while the new one loads.
                resetViewHolder(holder);
            }

            // skip binding while the list is only being measured
            if (!measuring) {
                // Rows handed out during a measure pass keep their reset or freshly inflated
                // content.
                bindView(holder, position);
            }
            return convertView;
        }

        private ViewHolder createViewHolder(View convertView) {
            if (convertView == null) {
                return null;
            }
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.logo = convertView.findViewById(R.id.logo);
            holder.cornerLeft = (TextView) convertView.findViewById(R.id.corner_left);
            holder.cornerRight = (TextView) convertView.findViewById(R.id.corner_right);
            holder.stage = (TextView) convertView.findViewById(R.id.stage);
            holder.stageBg = convertView.findViewById(R.id.stage_bg);
            holder.nameText = (TextView) convertView.findViewById(R.id.nametext);
            return holder;
        }

        private void resetViewHolder(ViewHolder holder) {
            holder.image.setImageBitmap(null);
            holder.logo.setVisibility(View.VISIBLE);
        }

        private void bindView(final ViewHolder holder, int position) {
            UiAlbumAbstractNormal data = items.get(position);
            // The image load starts first, and the other fields are set right after it without
            // waiting for it to finish.
            loadImage(holder, data);
            bindCornerRight(holder, data);
            bindStage(holder, data);
            holder.nameText.setText(data.name);
        }

        private void loadImage(final ViewHolder holder, UiAlbumAbstractNormal data) {
            ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context, data.pic, holder.image, 0, 0, new ImageLoadHelper.LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    // The logo placeholder is hidden only when the picture loaded; on failure it
                    // stays visible.
                    if (success) {
                        holder.logo.setVisibility(View.GONE);
                    }
                }
            }, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Landscape_280x160);
            ImageLoadHelper.load(request);
        }

        private void bindCornerLeft(ViewHolder holder, UiAlbumAbstractNormal data) {
            PayMarkClassifier.PayBadge leftBadge = PayMarkClassifier.getPayBadge(data);
            String leftName = PayMarkClassifier.getBadgeLabel(leftBadge);
            holder.cornerLeft.setText(leftName);
            // An empty label hides the left corner; otherwise the corner's background color
            // follows the badge type.
            if (leftName.isEmpty()) {
                holder.cornerLeft.setVisibility(View.GONE);
            } else {
                holder.cornerLeft.setVisibility(View.VISIBLE);
                GradientDrawable background = (GradientDrawable) holder.cornerLeft.getBackground();
                // Vip, Charge and Coupon each get their own color; any other badge type with a
                // label keeps the background's current color.
                switch (leftBadge) {
                    case Vip:
                        background.setColor(SearchConstants.colorGold);
                        break;
                    case Charge:
                        background.setColor(SearchConstants.colorOrange);
                        break;
                    case Coupon:
                        background.setColor(SearchConstants.colorAmber);
                        break;
                    default:
                        break;
                }
            }
        }

        private void bindCornerRight(ViewHolder holder, UiAlbumAbstractNormal data) {
            String visualName = PayMarkClassifier.getBadgeLabel(PayMarkClassifier.getVisualBadge(data));
            holder.cornerRight.setText(visualName);
            if (visualName.isEmpty()) {
                holder.cornerRight.setVisibility(View.GONE);
            } else {
                holder.cornerRight.setVisibility(View.VISIBLE);
            }
            // The left corner is bound from here, so bindView reaches it only through this call.
            bindCornerLeft(holder, data);
        }

        private void bindStage(ViewHolder holder, UiAlbumAbstractNormal data) {
            String subtitle = AlbumClassifier.getSubtitle(data);
            holder.stage.setText(subtitle);
            // The stage text is set even when it is empty or null; only its background view is
            // toggled.
            if (subtitle == null || subtitle.isEmpty()) {
                holder.stageBg.setVisibility(View.GONE);
            } else {
                holder.stageBg.setVisibility(View.VISIBLE);
            }
        }
    }
}
