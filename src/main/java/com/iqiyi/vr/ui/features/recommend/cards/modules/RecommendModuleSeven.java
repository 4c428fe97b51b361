/*
 * Lays out album cards as a square card, six poster cards, a second square card and a tail of
 * further posters, and extends that tail through loadMore. Each card gets a label from nextIndex,
 * a per-instance counter that keeps rising across load and loadMore calls. The static offsetByKey
 * map, shared by every instance and keyed by moduleKey, carries the next tail page number from one
 * call to the next. For that reason, load must run before loadMore for page numbers to continue.
 * getItems flattens the current cards in display order.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.AlbumCard;
import com.iqiyi.vr.ui.features.recommend.cards2.PosterCard;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One square poster + 6 rectangular posters, then another square poster and further rectangular posters.
 */

public class RecommendModuleSeven extends ModuleHandler {

    private static String TAG = "ModuleSeven";
    private AlbumCard squareItem = null;
    private ArrayList<PosterCard> gridItems = null;

    private AlbumCard secondSquareItem = null;
    private ArrayList<PosterCard> secondGridItems = null;

    // Page number offset to continue from when more items are loaded, per module key
    private static HashMap<String, Integer> offsetByKey = new HashMap<String, Integer>();
    /**
     * Incremented before use, so the first label is "1"; it is never reset, so labels continue
     * after loadMore.
     */
    private int indexCounter = 0;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        int totalSize = 0;
        int position = 0;
        ArrayList<PosterCard> items = null;
        if (itemDataBases != null && itemDataBases.size() > 0) {
            totalSize = itemDataBases.size();
            gridItems = new ArrayList<PosterCard>();
            secondGridItems = new ArrayList<PosterCard>();

            // Album 0 is the first square. The six posters are built only when at least seven
            // albums exist, so with two to six albums the first grid stays empty.
            if (totalSize >= 1) {
                squareItem = new AlbumCard(title, ModuleType.Module_Seven_1by1_data_71, itemDataBases.get(0), this.pageIndex, nextIndex());
            }

            if (totalSize >= 7) {
                items = new ArrayList<PosterCard>();
                for (int i = 1; i < 7; i++) {
                    PosterCard postItem = new PosterCard(title, ModuleType.Module_Seven_3by2_data_72, itemDataBases.get(i), this.pageIndex, nextIndex());
                    postItem.setPageNumber(i - 1);
                    (items).add(postItem);
                }
                gridItems.addAll(items);
            }

            if (totalSize >= 8) {
                secondSquareItem = new AlbumCard(title, ModuleType.Module_Seven_1by1_data_71, itemDataBases.get(7), this.pageIndex, nextIndex());
            }

            if (totalSize > 8) {
                items = new ArrayList<PosterCard>();
                // Tail page numbers restart at 0 from index 8, and position ends one past the
                // last. For example, 11 albums store 3 for this key.
                for (int i = 8, j = 0; i < totalSize; i++, j++) {
                    PosterCard postItem = new PosterCard(title, ModuleType.Module_Seven_3by2_data_72, itemDataBases.get(i), this.pageIndex, nextIndex());
                    postItem.setPageNumber(j);
                    (items).add(postItem);
                    position = j + 1;
                }
                secondGridItems.addAll(items);
            }
        }
        // Runs even when no data arrived, storing 0 so a later loadMore starts its page numbers
        // from the beginning.
        offsetByKey.put(moduleKey, position);
    }

    @Override
    public void loadMore(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        super.loadMore(pageIndex, title, itemDataBases);
        this.pageIndex = pageIndex;
        int startPosition = 0;

        // Without a stored offset for this key, numbering starts at 0.
        if (offsetByKey.containsKey(moduleKey)) {
            startPosition = offsetByKey.get(moduleKey);
        }
        int position = startPosition;

        if (itemDataBases != null && itemDataBases.size() > 0) {
            int totalSize = itemDataBases.size();
            // Each loadMore replaces both grids, so gridItems becomes empty and secondGridItems
            // holds only this batch, while the square cards from load stay set. With 3 stored and
            // 4 new albums, page numbers run 3 to 6 and 7 is stored.
            gridItems = new ArrayList<PosterCard>();
            secondGridItems = new ArrayList<PosterCard>();

            ArrayList<PosterCard> items = new ArrayList<PosterCard>();
            for (int i = 0, j = startPosition; i < totalSize; i++, j++) {
                PosterCard postItem = new PosterCard(title, ModuleType.Module_Seven_3by2_data_72, itemDataBases.get(i), this.pageIndex, nextIndex());
                postItem.setPageNumber(j);
                (items).add(postItem);
                position = j + 1;
            }
            secondGridItems.addAll(items);
        }
        // If the batch is empty, the unchanged start offset is written back.
        offsetByKey.put(moduleKey, position);
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();

        if (squareItem != null) {
            items.add(squareItem);
        }
        if (gridItems != null) {
            items.addAll(gridItems);
        }
        if (secondSquareItem != null) {
            items.add(secondSquareItem);
        }
        if (secondGridItems != null) {
            items.addAll(secondGridItems);
        }
        itemCount = items.size();
        return items;
    }

    private String nextIndex() {
        return Integer.toString(++indexCounter);
    }
}
