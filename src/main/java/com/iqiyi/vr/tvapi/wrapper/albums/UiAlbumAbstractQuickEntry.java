/*
 * Method-free holder that adds title, page and card ids, rPage, an icon URL and entranceType to
 * qpId.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public class UiAlbumAbstractQuickEntry extends UiAlbumAbstractBase {

    public String title;
    public long pageId;
    public long cardId;
    public String rPage;
    public String iconUrl;
    public int entranceType;
}
