/*
 * Banner card with no album and no position, so position stays -1; its span count is 6.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class BannerCard extends CardItem {
    public BannerCard(String cardName, ModuleType source) {
        super(cardName, source);
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }
}
