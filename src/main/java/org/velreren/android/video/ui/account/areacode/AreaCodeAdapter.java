/*
 * Shows a list of Region entries in a RecyclerView and hands the tapped one back to whatever
 * started the host activity. Until setRegions supplies a list, getItemCount reports 0.
 * onCreateViewHolder inflates one row layout, and onBindViewHolder fills that row through
 * bindRegion. A row click stores the Region in the activity's own intent under "region", sets
 * RESULT_OK and finishes the activity.
 */
package org.velreren.android.video.ui.account.areacode;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.AccountResources;

public class AreaCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Region> regions; //地区列表

    public AreaCodeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the list by reference and does not notify the adapter, so it has to be set before the
     * next layout pass. The list activity does this right after setAdapter.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder, which ignores
        // viewType.
        bindItem((RegionViewHolder) holder, position);
    }

    public RegionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(activity)
                .inflate(AccountResources.LayoutRes.psdk_area_code, parent, false));
    }

    public void bindItem(RegionViewHolder holder, int position) {
        bindRegion(holder, position);
    }

    @Override
    public int getItemCount() {
        return null == regions ? 0 : regions.size();
    }

    //设置holder信息，展示地区
    private void bindRegion(RegionViewHolder holder, int position) {
        final Region region = regions.get(position);
        // regionName shows the Region's code field, and areaCodeText shows its name field with a
        // "+" in front. The list activity matches name against area-code strings such as "86", so
        // this text reads like "+86".
        holder.regionName.setText(region.code);//地区名称
        holder.areaCodeText.setText("+" + region.name); //区号
        holder.contentLayout.setOnClickListener(new View.OnClickListener() { //itemView点击事件
            @Override
            public void onClick(View v) {
                // Reuses the intent that launched the activity, so its existing extras travel back
                // together with the chosen Region.
                Intent intent = activity.getIntent();
                intent.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout; //item内容布局
        TextView regionName; //地区名称
        TextView areaCodeText; //区号

        public RegionViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(AccountResources.IdRes.content);
            regionName = (TextView) itemView.findViewById(AccountResources.IdRes.phone_register_region);
            areaCodeText = (TextView) itemView.findViewById(AccountResources.IdRes.phone_register_area_code);
        }
    }
}
