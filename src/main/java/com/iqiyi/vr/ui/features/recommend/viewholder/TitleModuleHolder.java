/*
 * Shows a module's heading. The constructor looks up the title TextView once, and bindData stores
 * the card, writes its name into that view and turns on fake bold on the view's paint.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

/**
 * 模块类型: 标题栏
 */
public class TitleModuleHolder extends BaseViewHolder {

    private TextView titleView = null;
    private CardItem data = null; // 模块信息

    public TitleModuleHolder(View v, BaseFragment adapter, int position) {
        super(v, adapter, position);

        titleView = (TextView) v.findViewById(R.id.tv_module_name);
    }

    @Override
    public CardItem getData() {
        return this.data;
    }

    @Override
    public void bindData(Object data) {
        this.data = (CardItem) data;
        super.bindData(data);
        if (titleView != null) {
            titleView.setText(this.data.getName());

                // Fake bold thickens the strokes on the paint itself, so no bold font is needed;
                // it is set again on each bind.
                TextPaint tp = titleView.getPaint();
                tp.setFakeBoldText(true);
        }
    }
}
