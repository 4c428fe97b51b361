/*
 * Album card with list position and footer whose span count is 2, a third of the 6 used by most
 * other cards.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class PosterCard extends CardItem {
    public PosterCard(String cardName, ModuleType source, UiAlbumAbstractBase album, int idx, String footer) {
        super(cardName, source, album);
        this.footer = footer;
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 2;
    }
}
