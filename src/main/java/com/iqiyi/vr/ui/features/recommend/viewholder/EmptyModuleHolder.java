/*
 * A view holder for modules with nothing to show: bindData only passes the object to the base
 * class, and getData keeps returning null because the data field is never assigned.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.view.View;

import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

public class EmptyModuleHolder extends BaseViewHolder {

    private CardItem data = null;

    public EmptyModuleHolder(View v, BaseFragment adapter, int position) {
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
