/*
 * Shortcut card with no album, span count 6, and position left at -1.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class ShortcutCard extends CardItem {
    public ShortcutCard(String cardName, ModuleType source) {
        super(cardName, source);
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }
}
