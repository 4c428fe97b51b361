/*
 * Lays out module 8 as an album card, a block of topic cards, a second album card and a tail of
 * topic cards, all drawn in order from one album list. Topic cards get page numbers that continue
 * across load and loadMore through a static map keyed by moduleKey, shared by every instance with
 * that key. getItems joins the four parts in that order.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.AlbumCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleEightHandler extends ModuleHandler {
    private static String LOG_TAG = "ModuleEight";
    // Next topic card index per module key, so loadMore continues the numbering.
    private static HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();

    /**
     * Built from album 0 whenever the list is non-empty.
     */
    private AlbumCard firstItem = null;
    /**
     * Albums 1 to 4, filled only when at least five albums arrive.
     */
    private ArrayList<TopicCard> middleItems = null;
    /**
     * Album 5, set only when at least six albums arrive.
     */
    private AlbumCard lastItem = null;
    /**
     * Topic cards after album 5 in load, or the whole new batch in loadMore.
     */
    private ArrayList<TopicCard> tailItems = null;

    /**
     * Per-instance counter for card ids; album and topic cards draw from the same sequence.
     */
    private int cardCounter = 0;

    @Override
    public void load(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;
        // Page numbers count only the topic cards.
        int topicIndex = 0;
        if (albums == null || albums.size() <= 0) {
            indexByKey.put(moduleKey, topicIndex);
            return;
        }
        int size = albums.size();
        middleItems = new ArrayList<TopicCard>();
        tailItems = new ArrayList<TopicCard>();

        int itemIndex = 0;
        // Example with 8 albums: album 0 is first, 1 to 4 are middle topics numbered 0 to 3, album
        // 5 is last, 6 and 7 are tail topics numbered 4 and 5, and 6 is stored. With 2 to 4 albums
        // only the first card is built, since the middle block needs five.
        if(size >= 1){
            AlbumCard item = new AlbumCard(parent, ModuleType.Module_Eight_1by1_data_81, albums.get(itemIndex), this.pageIndex, nextId());
            firstItem = item;
            itemIndex++;
        }

        if(size >= 5){
            int numItems = 5;
            // numItems is an index bound, not a count: itemIndex runs from 1 to 4, giving four
            // topic cards.
            while(itemIndex < numItems){
                TopicCard item = new TopicCard(parent, ModuleType.Module_Eight_2byN_data_82, albums.get(itemIndex), this.pageIndex, nextId());
                item.setPageNumber(topicIndex);
                middleItems.add(item);
                itemIndex++;
                topicIndex++;
            }
        }

        if(size >= 6){
            AlbumCard item = new AlbumCard(parent, ModuleType.Module_Eight_1by1_data_81, albums.get(itemIndex), this.pageIndex, nextId());
            lastItem = item;
            itemIndex++;
        }

        if(size > 6){
            while(itemIndex < size) {
                TopicCard item = new TopicCard(parent, ModuleType.Module_Eight_2byN_data_82, albums.get(itemIndex), this.pageIndex, nextId());
                item.setPageNumber(topicIndex);
                tailItems.add(item);
                itemIndex++;
                topicIndex++;
            }
        }
        indexByKey.put(moduleKey, topicIndex);
    }

    @Override
    public void loadMore(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;

        // Continues the topic numbering from the stored index, or from 0 if none is stored.
        int itemIndex = 0;
        if (indexByKey.containsKey(moduleKey)) {
            itemIndex = indexByKey.get(moduleKey);
        }

        if (albums == null || albums.size() <= 0) {
            indexByKey.put(moduleKey, itemIndex);
            return;
        }
        int size = albums.size();
        // Clears both topic lists, but firstItem and lastItem keep whatever an earlier load set,
        // so getItems after loadMore returns those two album cards with the new tail batch.
        middleItems = new ArrayList<TopicCard>();
        tailItems = new ArrayList<TopicCard>();

        if(size > 0){
            int numItems = size;
            // Every album in the batch becomes a tail topic card; none becomes an album card.
            for (int i = 0; i < numItems; i++, itemIndex++) {
                TopicCard item = new TopicCard(parent, ModuleType.Module_Eight_2byN_data_82, albums.get(i), this.pageIndex, nextId());
                item.setPageNumber(itemIndex);
                tailItems.add(item);
            }
        }
        indexByKey.put(moduleKey, itemIndex);
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> result = new ArrayList<CardItem>();
        if (this.firstItem != null) {
            result.add(this.firstItem);
        }

        if (this.middleItems != null) {
            for (TopicCard item : this.middleItems) {
                result.add(item);
            }
        }
        if (this.lastItem != null) {
            result.add(this.lastItem);
        }
        if (this.tailItems != null) {
            for (TopicCard item : this.tailItems) {
                result.add(item);
            }
        }
        // itemCount counts album and topic cards together.
        this.itemCount = result.size();
        return result;
    }

    private String nextId() {
        cardCounter++;
        return Integer.toString(cardCounter);
    }
}
