/*
 * Holder for the batch-refresh button of a container card. Each click on a bound card that is not
 * selected spins the refresh icon and hands the fragment the next four children of the card,
 * cycling through the child list. bindData stores the card and sets the cursor past the first
 * page, and loadNextPage advances the cursor with wrap-around.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.ContainerCard;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

import java.util.ArrayList;

public class RefreshViewHolder extends BaseViewHolder {

    private ImageView refreshIcon= null;
    private RelativeLayout refreshButton = null;
    private ContainerCard moduleData = null;
    /**
     * Index of the next child to show; it wraps to 0 at the end of the child list.
     */
    private int nextIndex = 0;
    final int PAGE_SIZE = 4;


    public RefreshViewHolder(View itemView, BaseFragment adapter, int position) {
        super(itemView, adapter, position);

        refreshIcon= (ImageView)itemView.findViewById(R.id.btn_refresh_rotator);
        refreshButton = (RelativeLayout)itemView.findViewById(R.id.btn_refresh);
        ClickStatisticListener listener = new ClickStatisticListener(){

            @Override
            public String getBlockName(View v) {
                return moduleData.getBlock();
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.batch;
            }

            @Override
            public void onClick(View v) {
                // Clicks on an unbound or selected card are swallowed, so neither the base onClick
                // nor the refresh runs.
                if (moduleData != null && !moduleData.isSelected()) {
                    super.onClick(v);
                    Logger.error(tag, "---ViewHolderButton---"+getBlockName(v)+ "--" + getSeatName(v));
                    startRefreshAnimation();
                }
            }
        };
        refreshButton.setOnClickListener(listener);
    }

    @Override
    public CardItem getData() {
        return this.moduleData;
    }

    @Override
    public void bindData(Object data) {
        this.moduleData = (ContainerCard)data;
        super.bindData(data);
        // The next refresh starts at child 4, after the first page of four.
        nextIndex = PAGE_SIZE;
    }

    private void startRefreshAnimation() {
        Animation rotation = AnimationUtils.loadAnimation(adapter.getActivity(), R.anim.refresh_roation_animation);
        refreshIcon.startAnimation(rotation);
        loadNextPage();
    }

    private void loadNextPage() {
        if (!moduleData.isSelected()) {
            ArrayList<CardItem> cards = new ArrayList<>();
            // Example: 6 children with nextIndex 4 give children 4, 5, 0 and 1 with page numbers 0
            // to 3 and leave nextIndex at 2; with 3 children the page repeats one, e.g. 0, 1, 2,
            // 0.
            for (int i = 0; i < PAGE_SIZE; i++) {
                if (nextIndex >= moduleData.getChildren().size()) {
                    nextIndex = 0;
                }
                CardItem card = (CardItem) moduleData.getChildren().get(nextIndex);
                cards.add(card);
                card.setPageNumber(i);
                ++nextIndex;
                if (nextIndex >= moduleData.getChildren().size()) {
                    nextIndex = 0;
                }
            }
            if (adapter != null) {
                ChannelFragment fragment = (ChannelFragment)adapter;
                // The new page goes to the fragment together with the module's position and
                // source.
                fragment.replaceItems(moduleData.getPosition(), moduleData.getSource(), cards);
            }
        }
    }
}
