/*
 * RecyclerView holder with no bound views, for rows that display nothing.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder{
    public EmptyViewHolder(View view) {
        super(view);
    }
}
