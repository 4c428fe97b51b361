/*
 * Builds one album card from the first album, like its parent, but lets subclasses choose the
 * card's module type through getDataType. load keeps the page number, logs an error and returns on
 * empty input, and otherwise stores the card in the inherited item field that the parent's
 * getItems returns.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.AlbumCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

/**
 * Handles module cards 51, 52 and 53:
 * a single album card built from the first album.
 */
public class Module51Handler extends ModuleFiveHandler {
    private static String LOG_TAG = "Module51";

    @Override
    public void load(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;
        if (albums == null || albums.size() <= 0) {
            Logger.error(LOG_TAG, "NO enough data to fill");
            return;
        }
        int numItems = albums.size();
        if (numItems >= 0) {
            // Only albums.get(0) is used and any further albums are ignored; the card id is the
            // empty string and the handler's card info is attached.
            AlbumCard cardItem = new AlbumCard(parent, getDataType(),
                    albums.get(0), this.pageIndex, "");
            cardItem.setCardInfo(cardInfo);
            item = cardItem;
        }
    }

    /**
     * Hook that subclasses override to change the module type of the card built in load.
     */
    protected ModuleType getDataType() {
        return ModuleType.Module_51_Data;
    }

    @Override
    public ArrayList<CardItem> getItems() {
        return super.getItems();
    }
}
