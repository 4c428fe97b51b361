/*
 * Handles a module shown as one album card built from the first album of the list. load records
 * the page number and builds the card with the handler's card info, and getItems returns a list of
 * zero or one card and records that count.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.AlbumCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

/**
 * Builds a single album card from the first album of the list.
 */
public class ModuleFiveHandler extends ModuleHandler {
    private static String LOG_TAG = "ModuleFive";

    /**
     * Protected so subclasses that build their own single card can store it where getItems reads
     * it.
     */
    protected AlbumCard item = null;

    private String extraId = null;

    @Override
    public void load(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;
        // Empty input logs an error and keeps any card from an earlier load.
        if (albums == null || albums.size() <= 0) {
            Logger.error(LOG_TAG, "NO enough data to fill");
            return;
        }
        int numItems = albums.size();
        if(numItems >= 0) {
            // The card id is the empty string.
            AlbumCard cardItem = new AlbumCard(parent, ModuleType.Module_Five_Data_51, albums.get(0), this.pageIndex, "");
            cardItem.setCardInfo(cardInfo);
            item = cardItem;
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> result = new ArrayList<CardItem>();
        if (this.item != null) {
                result.add(this.item);
        }
        this.itemCount = result.size();
        return result;
    }

}
