/*
 * Builds a list of album cards for module 55, with load and loadMore producing batches whose page
 * numbers continue across calls. The running index lives in a static map keyed by moduleKey, so
 * handlers sharing a key share the counter and setCardInfo must have set the key first. Each
 * non-empty call replaces the items list, so getItems returns only the latest batch.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.AlbumCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;
import java.util.HashMap;

public class Module55Handler extends ModuleHandler {
    private static String LOG_TAG = "Module55";
    // Next item index per module key, so loadMore continues the numbering.
    private static HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();

    /**
     * Latest batch of cards; replaced, not appended to, by each non-empty load or loadMore.
     */
    private ArrayList<AlbumCard> items = null;

    /**
     * Per-instance counter behind nextId; unlike the page numbers it is not reset by load.
     */
    private int cardCounter = 0;

    @Override
    public void load(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;
        if (albums == null || albums.size() <= 0) {
            // An empty load resets the stored index to 0, so a following loadMore numbers from the
            // start.
            indexByKey.put(moduleKey, 0);
            return;
        }

        int size = albums.size();
        items = new ArrayList<AlbumCard>();

        int itemIndex = 0;
        // The first batch is capped at 10: with 14 albums, cards 0 to 9 are built and 10 is stored
        // as the next index.
        int numItems = Math.min(size, 10);
        for (int i = 0; i < numItems; i++, itemIndex++) {
            AlbumCard item = new AlbumCard(parent, ModuleType.Module_55_Data, albums.get(i), this.pageIndex, nextId());
            item.setPageNumber(itemIndex);
            item.setCardInfo(getCardInfo());
            // Only the final card of the first batch is flagged as loaded.
            if(i == (numItems-1)){
                item.setLoaded(true);
            }
            items.add(item);
        }
        indexByKey.put(moduleKey, itemIndex);
    }

    @Override
    public void loadMore(int pageNum, String parent, ArrayList<UiAlbumAbstractBase> albums) {
        this.pageIndex = pageNum;

        int itemIndex = 0;
        // A missing key starts numbering at 0. Example: after a load of 10, a loadMore of 3
        // numbers its cards 10, 11, 12 and stores 13.
        if (indexByKey.containsKey(moduleKey)) {
            itemIndex = indexByKey.get(moduleKey);
        }
        // An empty batch keeps the stored index and leaves the previous items in place.
        if (albums == null || albums.size() <= 0) {
            indexByKey.put(moduleKey, itemIndex);
            return;
        }
        int size = albums.size();
        items = new ArrayList<AlbumCard>();

        // loadMore takes every album with no cap, and does not attach card info to these cards.
        for (int i = 0; i < size; i++, itemIndex++) {
            AlbumCard item = new AlbumCard(parent, ModuleType.Module_55_Data, albums.get(i), this.pageIndex, nextId());
            item.setPageNumber(itemIndex);
            items.add(item);
        }
        indexByKey.put(moduleKey, itemIndex);
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> result = new ArrayList<CardItem>();

        if (this.items != null) {
            for (AlbumCard item : this.items) {
                result.add(item);
            }
        }

        // itemCount reflects the batch returned by the latest getItems call.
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
