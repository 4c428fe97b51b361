package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.items.ItemBase;
import com.iqiyi.vr.ui.features.recommend.cards.items.RecmRowGroupItem;

import java.util.ArrayList;

/**
 * One group holding all posters
 */

public class RecommendModuleTwo extends ModuleHandler {

    private String moduleTag = null;
    protected RecmRowGroupItem carouselItem = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        ArrayList<ItemBase> items = null;
        items = new ArrayList<ItemBase>();
        int totalSize = 0;

        if (itemDataBases != null && itemDataBases.size() > 0) {
            totalSize = itemDataBases.size();
            for (int i = 0; i < itemDataBases.size(); i++) {
                // Every album is wrapped, with no limit on count, into one group shown as a single
                // item.
                items.add(new ItemBase(title, ModuleType.Module_Two_Data_22, itemDataBases.get(i)));
            }
            carouselItem = new RecmRowGroupItem(title, ModuleType.Module_Two_Data_22, items, pageIndex);
        }
    }

    @Override
    public ArrayList<ItemBase> getItems() {
        ArrayList<ItemBase> items = new ArrayList<ItemBase>();
        if (carouselItem != null) {
            items.add(carouselItem);
        }
        itemCount = items.size();
        return items;
    }

}
