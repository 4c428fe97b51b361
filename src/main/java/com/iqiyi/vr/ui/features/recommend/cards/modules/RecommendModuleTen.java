package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.ItemFactory;
import com.iqiyi.vr.ui.features.recommend.cards.items.ItemBase;
import com.iqiyi.vr.ui.features.recommend.cards.items.RecmColGroupItem;
import com.iqiyi.vr.ui.features.recommend.cards.items.RecmSquareItem;

import java.util.ArrayList;

/**
 * Up to 5 column posters
 */

public class RecommendModuleTen extends ModuleHandler {

    private RecmColGroupItem bannerItem = null;
    private ArrayList<RecmSquareItem> gridItems = null;
    private String moduleTag = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        int totalSize = itemDataBases.size();
        ArrayList<UiAlbumAbstractBase> selectedItemList = new ArrayList<UiAlbumAbstractBase>();
        int listEnd = 0;
        // Takes at most the first 5 albums, e.g. 8 albums give 5 and 3 give 3.
        if (totalSize <= 5) {
            listEnd = totalSize;
        } else {
            listEnd = 5;
        }
        for (int i = 0; i < listEnd; i++) {
            selectedItemList.add(itemDataBases.get(i));
        }
        ArrayList<ItemBase> items = ItemFactory.buildItems(title, selectedItemList, ModuleType.Module_Ten_Data_100);
        bannerItem = new RecmColGroupItem(title, ModuleType.Module_Ten_Data_100, items, this.pageIndex);

    }

    @Override
    public ArrayList<ItemBase> getItems() {
        ArrayList<ItemBase> items = new ArrayList<ItemBase>();
        // Added without a null check, so calling this before load puts null in the list.
        items.add(bannerItem);

        itemCount = items.size();
        return items;
    }
}
