/*
 * Puts every album into one row group card, so getItems returns either that single group or an
 * empty list.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.RowGroupCard;

import java.util.ArrayList;

/**
 * One group holding all posters
 */

public class RecommendModuleTwo extends ModuleHandler {

    private String moduleTag = null;
    protected RowGroupCard carouselItem = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        ArrayList<CardItem> items = null;
        items = new ArrayList<CardItem>();
        int totalSize = 0;

        // Empty or null input builds no group and keeps any group from an earlier load.
        if (itemDataBases != null && itemDataBases.size() > 0) {
            totalSize = itemDataBases.size();
            for (int i = 0; i < itemDataBases.size(); i++) {
                items.add(new CardItem(title, ModuleType.Module_Two_Data_22, itemDataBases.get(i)));
            }
            // The group receives the pageIndex argument, the same value just stored in the field.
            carouselItem = new RowGroupCard(title, ModuleType.Module_Two_Data_22, items, pageIndex);
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();
        if (carouselItem != null) {
            items.add(carouselItem);
        }
        // itemCount is 0 or 1 here.
        itemCount = items.size();
        return items;
    }

}
