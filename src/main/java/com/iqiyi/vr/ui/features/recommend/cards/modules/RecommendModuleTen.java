/*
 * Wraps up to the first five albums into a single column group card, which getItems returns as its
 * only entry and counts in itemCount.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.ItemFactory;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.ColumnGroupCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;

/**
 * Up to 5 column posters
 */

public class RecommendModuleTen extends ModuleHandler {

    private ColumnGroupCard bannerItem = null;
    private ArrayList<TopicCard> gridItems = null;
    private String moduleTag = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        // There is no null check here, so itemDataBases must be non-null; an empty list passes an
        // empty selection to ItemFactory.
        int totalSize = itemDataBases.size();
        ArrayList<UiAlbumAbstractBase> selectedItemList = new ArrayList<UiAlbumAbstractBase>();
        int listEnd = 0;
        // listEnd is the smaller of the size and five, so eight albums give five and three give
        // three.
        if (totalSize <= 5) {
            listEnd = totalSize;
        } else {
            listEnd = 5;
        }
        for (int i = 0; i < listEnd; i++) {
            selectedItemList.add(itemDataBases.get(i));
        }
        ArrayList<CardItem> items = ItemFactory.buildItems(title, selectedItemList, ModuleType.Module_Ten_Data_100);
        bannerItem = new ColumnGroupCard(title, ModuleType.Module_Ten_Data_100, items, this.pageIndex);

    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();
        // Always exactly one entry, so itemCount becomes 1.
        items.add(bannerItem);

        itemCount = items.size();
        return items;
    }
}
