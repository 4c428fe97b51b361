/*
 * Holds a placeholder module row: binding only reaches the base class, and getData returns null
 * since nothing ever assigns the stored card field.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.view.View;

import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

/**
 * 模块类型:占位模块
 */
public class PlaceholderModuleHolder extends BaseViewHolder {

    private CardItem data = null;

    public PlaceholderModuleHolder(View v, BaseFragment adapter, int position) {
        super(v, adapter, position);
    }

    @Override
    public CardItem getData() {
        return this.data;
    }

    @Override
    public void bindData(Object data) {
       super.bindData(data);
    }
}
