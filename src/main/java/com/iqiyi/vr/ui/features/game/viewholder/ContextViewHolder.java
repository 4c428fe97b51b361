/*
 * RecyclerView holder that keeps the context and root view for subclasses such as
 * DownloadViewHolder.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ContextViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public Context context;

    public ContextViewHolder(Context context, View rootview) {
        super(rootview);
        this.rootView = rootview;
        this.context = context;
    }

}
