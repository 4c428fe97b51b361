/*
 * Group card whose children form a 6 by 6 grid, with span count 6 and the list index stored as
 * position.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.group.GroupCard;

import java.util.ArrayList;

public class PlainGroupCard extends GroupCard {

    public PlainGroupCard(String cardName, ModuleType source, ArrayList<CardItem> children, int idx) {
        super(cardName, source, children);
        // Position is set after GroupCard has already read the row and column counts.
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }

    @Override
    protected int getColumnCount() {
        return 6;
    }

    @Override
    protected int getRowCount() {
        return 6;
    }
}
