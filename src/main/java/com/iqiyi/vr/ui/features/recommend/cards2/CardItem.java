/*
 * Base model for one card in the recommend list: a name, source module, optional album, display
 * texts, list position, span count and loading state. Subclasses change only the span count, by
 * overriding defaultSpanCount, which each constructor calls to set spanCount; the rest is plain
 * getters and setters read by other code.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class CardItem {
    /**
     * -1 unless a subclass constructor assigns a list index.
     */
    protected int position = -1;
    protected String name;
    protected String title;
    protected String subtitle;
    protected String footer;
    protected ModuleType source;
    /**
     * The initial 6 is overwritten in each constructor by defaultSpanCount(); for a PosterCard the
     * override returns 2, so spanCount ends as 2.
     */
    protected int spanCount = 6;
    /**
     * Null for cards built with the two-argument constructor; getQpid and needLogin both branch on
     * this.
     */
    protected UiAlbumAbstractBase album = null;
    protected boolean selected = false;
    private int pageNumber = 0;
    private int pageSize = 1;
    private boolean loaded = false;
    private QiyiVideo.qv_card_info cardInfo = null;
    private String block;
    private String cardId;

    public CardItem(String cardName, ModuleType source) {
        this.name = cardName;
        this.source = source;
        // This is a virtual call from the constructor: the subclass override runs before the
        // subclass's own fields and constructor body are set, so overrides return constants.
        spanCount = defaultSpanCount();
    }

    public CardItem(String cardName, ModuleType source, UiAlbumAbstractBase album) {
        this.name = cardName;
        this.source = source;
        this.album = album;
        spanCount = defaultSpanCount();
    }

    public int defaultSpanCount() {
        return 6;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void markSelected() {
        this.selected = true;
    }

    public ModuleType getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public UiAlbumAbstractBase getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setCardInfo(QiyiVideo.qv_card_info card_info) {
        this.cardInfo = card_info;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * The carousel statistics are keyed by the id of the card the item came from.
     */
    public String getStatisticKey() {
        return cardId;
    }

    public Long getQpid() {
        // Returns null rather than a boxed id when there is no album.
        return album == null ? null : album.getQpId();
    }

    /**
     * Items built from local keys carry no album; there is nothing to load for them.
     */
    public boolean needLogin() {
        return album == null;
    }

    public QiyiVideo.qv_card_info getCardInfo() {
        return cardInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
