/*
 * Base class for the module handlers: each fills its cards in load, may add more in loadMore, and
 * hands them out through getItems, which also sets itemCount. The shared state is the page index,
 * the card info and the module key taken from it.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

public abstract class ModuleHandler {
    /**
     * -1 until a load call stores the page number.
     */
    protected int pageIndex = -1;
    /**
     * Set by getItems implementations; stays 0 until getItems is first called.
     */
    protected int itemCount = 0;
    protected QiyiVideo.qv_card_info cardInfo = null;
    protected String moduleKey;
    protected boolean last = false;
    private boolean reported = false;

    /**
     * Does nothing by default, so a handler without its own loadMore ignores further batches.
     */
    public void loadMore(int pageCount, String categoryname,
                         ArrayList<UiAlbumAbstractBase> albumItems){
    } // overridden by handlers that support loading more items

    public int getItemCount() {
        return this.itemCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setLast(boolean l){
        this.last = l;
    }

    public boolean getLast(){
        return last;
    }

    public void setModuleKey(String key){
        this.moduleKey = key;
    }

    /**
     * Also sets moduleKey from the card id, so calling this before load gives handlers their key;
     * a null argument throws NullPointerException.
     */
    public void setCardInfo(QiyiVideo.qv_card_info cardInfo) {
        this.cardInfo = cardInfo;
        this.setModuleKey(cardInfo.cardID);
    }

    public QiyiVideo.qv_card_info getCardInfo(){
        return this.cardInfo;
    }
    public abstract void load(int pageNum, String categoryname,
                              ArrayList<UiAlbumAbstractBase> albumItems);

    public abstract ArrayList<CardItem> getItems();

}
