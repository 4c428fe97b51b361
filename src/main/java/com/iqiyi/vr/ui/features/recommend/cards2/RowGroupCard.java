/*
 * Group card that reports 1 row and 20 columns to GroupCard, with span count 6 and the list index
 * as position.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.group.GroupCard;

import java.util.ArrayList;

public class RowGroupCard extends GroupCard {

    public RowGroupCard(String cardName, ModuleType source, ArrayList<CardItem> children, int idx) {
        super(cardName, source, children);
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }

    @Override
    protected int getColumnCount() {
        // Read once in GroupCard's constructor and stored in columnCount.
        return 20;
    }

    @Override
    protected int getRowCount() {
        return 1;
    }
}
