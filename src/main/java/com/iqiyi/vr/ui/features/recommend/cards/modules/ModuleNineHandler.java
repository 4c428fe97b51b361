/*
 * Turns every album into a topic card of module 9, with page numbers that continue from load into
 * loadMore. The next number is kept in a static map keyed by moduleKey, shared by all instances
 * using that key. Each non-empty call replaces the items list, so getItems returns only the latest
 * batch.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleNineHandler extends ModuleHandler {
    private static String LOG_TAG = "ModuleNine";
    // Next item index per module key, so loadMore continues the numbering.
    private static HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();

    /**
     * Latest batch; replaced by each non-empty load or loadMore.
     */
    private ArrayList<TopicCard> items = null;

    /**
     * Per-instance id counter, not reset by load.
     */
    private int cardCounter = 0;

    @Override
    public void load(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;
        if (albums == null || albums.size() <= 0) {
            // Empty input resets the stored index, so later batches number from 0.
            indexByKey.put(moduleKey, 0);
            return;
        }
        int size = albums.size();

        items = new ArrayList<TopicCard>();

        int itemIndex = 0;
        int numItems = albums.size();
        // Unlike module 55 there is no cap: 12 albums give cards numbered 0 to 11 and store 12.
        for (int i = 0; i < numItems; i++, itemIndex++) {
            TopicCard rowcard = new TopicCard(parent, ModuleType.Module_Nine_2byN_data_91, albums.get(i), this.pageIndex, nextId());
            rowcard.setPageNumber(itemIndex);
            items.add(rowcard);
        }
        indexByKey.put(moduleKey, itemIndex);
    }

    @Override
    public void loadMore(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;

        int itemIndex = 0;
        // A loadMore of 3 after that load numbers its cards 12, 13, 14 and stores 15; without a
        // stored key it starts at 0.
        if (indexByKey.containsKey(moduleKey)) {
            itemIndex = indexByKey.get(moduleKey);
        }


        // An empty batch keeps the stored index and leaves the previous items in place.
        if (albums == null || albums.size() <= 0) {
            indexByKey.put(moduleKey, itemIndex);
            return;
        }
        int size = albums.size();


        items = new ArrayList<TopicCard>();

        int numItems = albums.size();

        for (int i = 0; i < numItems; i++, itemIndex++) {
            TopicCard rowcard = new TopicCard(parent, ModuleType.Module_Nine_2byN_data_91, albums.get(i), this.pageIndex, nextId());
            rowcard.setPageNumber(itemIndex);
            items.add(rowcard);
        }
        indexByKey.put(moduleKey, itemIndex);
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> result = new ArrayList<CardItem>();

        if (this.items != null) {
            result.addAll(this.items);
        }
        // itemCount equals the size of the batch returned.
        this.itemCount = result.size();
        return result;
    }

    /**
     * Returns "1", "2", ... in call order for this instance.
     */
    private String nextId() {
        cardCounter++;
        return Integer.toString(cardCounter);
    }

}
