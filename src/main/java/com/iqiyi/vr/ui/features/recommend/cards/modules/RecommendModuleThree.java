/*
 * Turns six or more albums into an optional title and one continuous grid of poster cards. Labels
 * run 1 to 6 in repeating groups while page numbers keep counting. getItems returns the title then
 * the posters and records itemCount.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.cards2.PosterCard;

import java.util.ArrayList;

/**
 * Rectangular posters in groups of 6
 */
 
public class RecommendModuleThree extends ModuleHandler {

    private static String TAG = "ModuleThree";
    private String moduleTag = null;
    private TitleCard titleItem = null;
    private ArrayList<PosterCard> gridItems = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        // Fewer than six albums, or null, only logs an error and returns, leaving any cards from
        // an earlier load in place.
        if (
                itemDataBases == null
                        || itemDataBases.size() < 6
                        ) {
            Logger.error(TAG, "Size is < 6 or itemDataBases is null");
            return;
        }

        gridItems = new ArrayList<PosterCard> ();
        int totalSize = itemDataBases.size();

        // The title is created only for pages other than the first.
        if (this.pageIndex != 0) {
            titleItem = new TitleCard(title, ModuleType.Module_Three_Title_31);
        }
        for (int i = 0; i < itemDataBases.size(); i++) {
            // The label cycles per group of six: index 7 gives (7 % 6) + 1 = 2, while its page
            // number stays 7.
            int itemIndex = (i % 6) + 1;
            PosterCard postItem = new PosterCard(title, ModuleType.Module_Three_3by2_data_32, itemDataBases.get(i), this.pageIndex, Integer.toString(itemIndex));
            postItem.setPageNumber(i);
            (gridItems).add(postItem);
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();
        if (pageIndex != 0 && titleItem != null) {
            items.add(titleItem);
        }
        if (gridItems != null) {
            items.addAll(gridItems);
        }
        itemCount = items.size();
        return items;
    }
}
