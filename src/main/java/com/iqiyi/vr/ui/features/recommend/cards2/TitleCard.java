/*
 * Title card without album or position; position stays -1 and span count is 6.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class TitleCard extends CardItem {
    public TitleCard(String cardName, ModuleType source) {
        super(cardName, source);
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }
}
