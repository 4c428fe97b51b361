/*
 * RecyclerView holder that keeps its root view, its context and, optionally, the ModuleBaseView
 * that renders it, so an adapter can reach the module view through getModuleView.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.vr.ui.features.game.module.ModuleBaseView;

public class BaseViewHolder extends RecyclerView.ViewHolder { // 基类RecyclerView.ViewHolder

    protected final String TAG = getClass().getSimpleName();
    public View rootView;
    public Context context;

    public ModuleBaseView moduleView;

    /**
     * Leaves moduleView null, so getModuleView returns null for holders built this way.
     */
    public BaseViewHolder(Context context, View view) {
        super(view);
        this.rootView = view;
        this.context = context;
    }

    public BaseViewHolder(ModuleBaseView moduleBaseView, Context context, View view) {
        super(view);
        this.rootView = view;
        this.context = context;
        this.moduleView = moduleBaseView;
    }

    public ModuleBaseView getModuleView() {
        return moduleView;
    }
}
