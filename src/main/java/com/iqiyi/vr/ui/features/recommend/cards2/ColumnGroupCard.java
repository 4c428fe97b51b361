/*
 * Group card whose children form 5 rows by 5 columns, and whose title and subtitle are copied onto
 * every child.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.group.GroupCard;

import java.util.ArrayList;

public class ColumnGroupCard extends GroupCard {
    public ColumnGroupCard(String cardName, ModuleType source, ArrayList<CardItem> children, int idx) {
        super(cardName, source, children);
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }

    @Override
    protected int getColumnCount() {
        return 5;
    }

    @Override
    protected int getRowCount() {
        return 5;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Children must be non-null here; after the loop each child's title equals the group's.
        for (CardItem ci : getChildren()) {
            ci.setTitle(title);
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        super.setSubtitle(subtitle);
        // Same copying for the subtitle; a later setSubtitle on one child overrides it only for
        // that child.
        for (CardItem ci : getChildren()) {
            ci.setSubtitle(subtitle);
        }
    }
}
