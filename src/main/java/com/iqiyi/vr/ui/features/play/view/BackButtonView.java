/*
 * Wraps a header layout holding a single back icon. The base view inflates the layout named by
 * getLayoutId, and initViews then looks up the icon. setOnBackClickListener attaches a handler
 * that records the click for statistics before it notifies the caller.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

public class BackButtonView extends PlayBaseView {

    private ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_header_back;
    }

    public BackButtonView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public void initViews(Context context, View root) {
        // setOnBackClickListener dereferences this field, so it must be called only after
        // initViews has filled it in.
        backButton = (ImageView) root.findViewById(R.id.iv_back_only);
    }

    public void setOnBackClickListener(final OnBackClickListener listener) {
        ClickStatisticListener clickListener = new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public void onClick(View v) {
                // The statistic is recorded first, under the auxiliary-area block and back seat,
                // and only then does the caller react to the click.
                super.onClick(v);
                listener.onBackClicked();
            }
        };
        backButton.setOnClickListener(clickListener);
    }

    public interface OnBackClickListener {
        void onBackClicked();
    }
}
