/*
 * A RecyclerView holder that looks up a row's name text view by id once, at construction, so
 * binding can reuse it.
 */
package com.iqiyi.vr.ui.features.play.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

public class NameViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;

    public NameViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.tv_name);
    }
}
