/*
 * A RecyclerView holder for a list row that looks up its name text and logo image by id once, at
 * construction, and keeps them with the row view for later binding.
 */
package com.iqiyi.vr.ui.features.play.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public View view;
    public TextView nameView;
    public ImageView logoView;

    public ItemViewHolder(View view) {
        super(view);
        this.view = view;
        nameView = (TextView) view.findViewById(R.id.tv_name);
        logoView = (ImageView) view.findViewById(R.id.iv_logo);
    }
}
