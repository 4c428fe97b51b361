/*
 * Shows a list of logout entries, each with a title and a description, in a RecyclerView. The
 * activity supplies the layout inflater, and the `timelineVisible` flag decides whether each row's
 * timeline decoration is drawn. onCreateViewHolder always builds an ItemHolder from one layout,
 * and onBindViewHolder relies on that when it casts the holder back before copying the entry's
 * texts into it.
 */
package org.velreren.android.video.ui.account.login.logout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.AccountResources;

import java.util.List;

public class LogoutAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<LogoutItem> items;
    private boolean timelineVisible;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because createItemHolder is the only source of holders and
        // ignores viewType.
        bindItem((ItemHolder) holder, position);
    }

    public LogoutAdapter(Activity activity, List<LogoutItem> items, boolean timelinevisible) {
        this.activity = activity;
        this.items = items;
        this.timelineVisible = timelinevisible;
    }

    /**
     * Caches the four row views that are looked up once per inflated row, so binding does no
     * lookups.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout timeline;
        TextView topLine, title, des;


        public ItemHolder(View view) {
            super(view);
            timeline = (RelativeLayout)view.findViewById(AccountResources.IdRes.psdk_rl_timeline);
            topLine = (TextView)view.findViewById(AccountResources.IdRes.psdk_tv_top_line);
            title = (TextView)view.findViewById(AccountResources.IdRes.psdk_tv_title);
            des = (TextView)view.findViewById(AccountResources.IdRes.psdk_tv_des);
        }
    }


    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(AccountResources.LayoutRes.psdk_logout_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * With the timeline off, the whole timeline block is removed from layout. With it on, only row
     * 0 hides its top line, so the line starts at the first entry, while every other row keeps it.
     * The flag is fixed at construction and applies to every row.
     */
    public void bindItem(final ItemHolder holder, int position) {
        if(!timelineVisible){
            holder.timeline.setVisibility(View.GONE);
        }else if(position == 0){
            holder.topLine.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(items.get(position).title);
        holder.des.setText(items.get(position).des);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Plain holder of one row's texts; either field may be null, and setText then shows nothing.
     */
    static class LogoutItem{
        String title;
        String des;
    }
}
