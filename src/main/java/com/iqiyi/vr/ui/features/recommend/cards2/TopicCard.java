/*
 * Album card with span count 3, half of the common 6, built with or without a list position and
 * footer.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class TopicCard extends CardItem {
    public TopicCard(String cardName, ModuleType source, UiAlbumAbstractBase album) {
        // This form leaves position at -1 and footer null.
        super(cardName, source, album);
    }

    public TopicCard(String cardName, ModuleType source, UiAlbumAbstractBase album, int idx, String footer) {
        super(cardName, source, album);
        this.footer = footer;
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 3;
    }
}
