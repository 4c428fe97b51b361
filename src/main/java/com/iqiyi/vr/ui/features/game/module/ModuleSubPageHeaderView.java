/*
 * Reuses Module103View's behavior with a sub-page header layout. It hides the separator that
 * updateView adds, because updateView calls setView after showSeparator(true).
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;

/**
 * 子页面头部视图
 */
public class ModuleSubPageHeaderView extends Module103View {

    public ModuleSubPageHeaderView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public ModuleSubPageHeaderView(Context context, ViewGroup parent, Integer pageLevel) {
        super(context, parent, pageLevel);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_subpage_header;
    }

    @Override
    public void setView() {
        super.setView();
        showSeparator(false);
    }
}
