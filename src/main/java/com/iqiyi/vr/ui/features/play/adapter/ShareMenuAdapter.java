/*
 * Shows share targets as a RecyclerView list. The constructor fills the item list through
 * initShareItems. onBindViewHolder gets each item's icon and label from getMenuResources and
 * attaches a click listener that passes the item's ShareType, the PlayControl and the Context to
 * ShareSdkWrapper.shareToApp. Nothing changes the list after construction, so rows appear in the
 * order the items were added.
 */
package com.iqiyi.vr.ui.features.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.passport.sharesdk.ShareSdkWrapper;
import com.iqiyi.vr.ui.features.play.holder.ItemViewHolder;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

import java.util.ArrayList;

public class ShareMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = getClass().getSimpleName();
    private ArrayList<ShareType> shareItems = new ArrayList<>();;
    private Context context;
    private PlayControl playControl;

    /**
     * Six targets are defined but initShareItems adds only four. QQ and QQ Zone have icons and
     * labels in getMenuResources, yet they never appear as rows.
     */
    public enum ShareType{
        Share_Weibo,
        Share_Weixin,
        Share_WeixinTimeine,
        Share_QQ,
        Share_QQ_Zone,
        Share_Copy
    }

    public ShareMenuAdapter(Context context, PlayControl control){
        this.context = context;
        playControl = control;
        initShareItems();
    }

    /**
     * Clearing first keeps the list from doubling if this runs again. Rows show in add order:
     * timeline, friends, Weibo, copy link.
     */
    private void initShareItems() {
        shareItems.clear();
        shareItems.add(ShareType.Share_WeixinTimeine);
        shareItems.add(ShareType.Share_Weixin);
        shareItems.add(ShareType.Share_Weibo);
        shareItems.add(ShareType.Share_Copy);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_menu, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null){
            // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // The type is final so the anonymous listener below captures the item for this
            // position.
            final ShareType shareType = shareItems.get(position);
            Pair<Integer, Integer> pair = getMenuResources(shareType);
            int iconID = pair.first;
            int labelID = pair.second;
            itemHolder.logoView.setImageResource(iconID);
            itemHolder.nameView.setText(labelID);
            // Both statistics name hooks return null, and only onClick does any work here.
            itemHolder.view.setOnClickListener(new ClickStatisticListener() {

                @Override
                public String getBlockName(View v) {
                    return null;
                }

                @Override
                public String getSeatName(View v) {
                    return null;
                }

                @Override
                public void onClick(View view) {
                    ShareSdkWrapper.getInstance().shareToApp(playControl, context, shareType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the list size otherwise, which is four with the
        // items added at construction.
        return (shareItems != null && shareItems.size() != 0) ? shareItems.size() : 0;
    }

    /**
     * Maps a share type to a drawable ID and a string ID, packed as (first, second). Every current
     * enum constant has a case, so the zero defaults are returned only for a constant added
     * without one.
     */
    private Pair<Integer, Integer> getMenuResources(ShareType shareType){
        int iconID = 0, labelID = 0;
        switch (shareType){
            case Share_Weixin:
                iconID = R.drawable.share_sdk_login_wx;
                labelID = R.string.sns_title_weixin_friends;
                break;
            case Share_WeixinTimeine:
                iconID = R.drawable.share_sdk_login_pyq;
                labelID = R.string.sns_title_weixin_friendsquan;
                break;
            case Share_QQ:
                iconID = R.drawable.share_sdk_login_qq;
                labelID = R.string.sns_title_qq;
                break;
            case Share_QQ_Zone:
                iconID = R.drawable.share_sdk_login_qzone;
                labelID = R.string.sns_title_qzone;
                break;
            case Share_Weibo:
                iconID = R.drawable.share_sdk_login_sina;
                labelID = R.string.sns_title_weibo;
                break;
            case Share_Copy:
                iconID = R.drawable.share_sdk_login_link;
                labelID = R.string.sns_title_link;
                break;
        }
        Pair<Integer, Integer> pair = new Pair<>(iconID, labelID);
        return pair;
    }
}
