/*
 * Wraps up to the first 20 albums in one row group card stored in the inherited carouselItem
 * field, each album becoming a card item of the 54 module type. Null or empty input returns before
 * anything is built, leaving carouselItem as it was.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.RowGroupCard;

import java.util.ArrayList;

/**
 * Builds one row group card that holds up to 20 album items.
 */
public class Module54Handler extends RecommendModuleTwo {

    @Override
    public void load(int pageIndex, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageIndex;
        ArrayList<CardItem> cards = new ArrayList<CardItem>();
        if (albums == null || albums.size() <= 0) {
            return;
        }
        int size = albums.size();
        // Caps the row: with 25 albums only indices 0 to 19 become items, while with 3 albums all
        // 3 do.
        int numColumns = Math.min(albums.size(), 20);
        for (int i = 0; i < numColumns; i++) {
            CardItem item = new CardItem(parent, ModuleType.Module_54_Data, albums.get(i));
            cards.add(item);
        }

        // The group card gets the page index and the handler's card info.
        carouselItem = new RowGroupCard(parent, ModuleType.Module_54_Data, cards, pageIndex);
        carouselItem.setCardInfo(cardInfo);
    }

}
