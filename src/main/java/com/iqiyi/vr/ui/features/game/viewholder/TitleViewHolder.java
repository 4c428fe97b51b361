/*
 * RecyclerView holder for a plain title row; it binds only the tv_title text view.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {// 基类RecyclerView.ViewHolder
    public TextView title;

    public TitleViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.tv_title);
    }
}
