/*
 * Card for one album with a list position and footer text. Its span count of 6 is fixed when
 * CardItem's constructor calls defaultSpanCount.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class AlbumCard extends CardItem {
    public AlbumCard(String cardName, ModuleType source, UiAlbumAbstractBase album, int idx, String footer) {
        super(cardName, source, album);
        this.footer = footer;
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }
}
