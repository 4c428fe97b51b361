/*
 * Contract for the catalog of columns, pages, cards and albums. The fill, fetch, query and refresh
 * methods write into holder objects passed in and return an int, and the load methods fill an
 * album object chosen by card id and index. isReady, getErrorCode and getStatusCode report the
 * catalog's state. The default methods are the names the screens use; all but loadCatalog forward
 * to a single abstract method, so an implementation supplies only the abstract ones, and aliases
 * sharing a target behave identically.
 */
package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractQuickEntry;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

public interface VideoCatalogApi {
    /**
     * 查询导航信息
     */
    int queryNavigateInfo(int queryType, int intValue1, int intValue2, QiyiVideo.qv_int_value intValues, QiyiVideo.qv_int_value otherIntValues);

    /**
     * 根据PageId获取PageInfo
     */
    int fillPageInfo(int columnId, int pageId, QiyiVideo.qv_page_info pageInfo);

    /**
     * 获取卡片信息
     */
    int fillCardInfo(int pageId, int cardIndex, String cardId, QiyiVideo.qv_card_info cardInfo);

    /**
     * 获取专辑信息的info
     */
    int fillAlbumInfo(long qpId, QiyiVideo.qv_album_info videoInfo, QiyiVideo.qv_int_value otherIntValues);

    /**
     * 根据ColumnId获取ColumnInfo
     */
    int fillColumnInfo(int columnId, QiyiVideo.qv_column_info columnInfo);

    /**
     * 填充PageInfo数据
     */
    int fetchPageInfo(int pageId, QiyiVideo.qv_page_info pageInfo);

    /**
     * 获取媒资数据量
     */
    int queryCount(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count queryCount);

    /**
     * 获取专辑十秒视频列表
     */
    int fillPlayMenuItem(long qpId, int index, QiyiVideo.qv_play_menu_item playMenuItem);

    /**
     * 更新Qixiu专辑
     */
    int loadQixiuAlbum(String cardId, int index, UIAlbumAbstractQixiu qixiu);

    /**
     * 更新live专辑
     */
    int loadLiveAlbum(String cardId, int index, UiAlbumAbstractLive uiAlbum);

    /**
     * 更新普通专辑
     */
    int loadNormalAlbum(String cardId, int index, UiAlbumAbstractNormal uiAlbum);

    /**
     * 更新快捷专辑
     */
    int loadQuickEntryAlbum(String cardId, int index, UiAlbumAbstractQuickEntry quickEntry);

    /**
     * 更新游戏专辑
     */
    int loadGameAlbum(String cardId, int index, QiyiVideo.qv_game_abstract game);

    /**
     * 检测专辑等数据是否可播放
     */
    boolean checkFlag(int pageId);

    /**
     * 检测原始数据是否有承载数据
     */
    boolean checkValue(int pageId, String cardId, int valueIndex);

    /**
     * 判断当前视频是否可以播放
     */
    boolean isPlayable(VideoPlayInfoData videoPlayInfoData);

    /**
     * 刷新PageInfo
     */
    int refreshPageInfo(int pageId, QiyiVideo.qv_page_info pageInfo);

    /**
     * 刷新qv_query_count
     */
    int refreshCount(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count queryCount);

    /**
     * 媒资管理当前状态
     */
    boolean isReady();

    /**
     * 获取操作失败原因
     */
    int getErrorCode();

    /**
     * 获取数据状态
     */
    int getStatusCode();

    // the names the screens call these by

    default boolean hasCatalog() {
        // hasCatalog and isCacheValid both reduce to isReady, so they always return the same
        // answer.
        return isReady();
    }

    default boolean isCacheValid() {
        return isReady();
    }

    // from the library's cache; with none cached yet, it can only come from the server
    default int loadCatalog() {
        // Picks which code to report: with isReady true the result is getErrorCode, with false it
        // is getStatusCode.
        return isReady() ? getErrorCode() : getStatusCode();
    }

    default int queryNavigateInfoFromCache() {
        // Returns only the error code; unlike queryNavigateInfo it takes no arguments and fills no
        // holder.
        return getErrorCode();
    }

    default int updateCatalog() {
        // updateCatalog and queryNavigateInfoFromServer both return getStatusCode, so for the same
        // state they give the same value.
        return getStatusCode();
    }

    default int queryNavigateInfoFromServer() {
        return getStatusCode();
    }

    default int getColumnInfo(int columnId, QiyiVideo.qv_column_info columnInfo) {
        return fillColumnInfo(columnId, columnInfo);
    }

    default int getPageInfo(int columnId, int pageId, QiyiVideo.qv_page_info pageInfo) {
        // getPageInfo, getColumnPageInfo and getPageInfoOfColumn all pass the same three arguments
        // to fillPageInfo in the same order.
        return fillPageInfo(columnId, pageId, pageInfo);
    }

    default int getColumnPageInfo(int columnId, int pageId, QiyiVideo.qv_page_info pageInfo) {
        return fillPageInfo(columnId, pageId, pageInfo);
    }

    default int getPageInfoOfColumn(int columnId, int pageId, QiyiVideo.qv_page_info pageInfo) {
        return fillPageInfo(columnId, pageId, pageInfo);
    }

    default int getCardInfo(int pageId, int cardIndex, String cardId, QiyiVideo.qv_card_info cardInfo) {
        return fillCardInfo(pageId, cardIndex, cardId, cardInfo);
    }

    default boolean initialize(int pageId) {
        // This initialize takes a pageId and returns checkFlag's result; it is separate from
        // TvServiceFactory.initialize, which takes a product code and returns an int.
        return checkFlag(pageId);
    }

    default int getCachedPageInfo(int pageId, QiyiVideo.qv_page_info pageInfo) {
        // The cached variant goes through fetchPageInfo, which takes no columnId, unlike
        // getPageInfo.
        return fetchPageInfo(pageId, pageInfo);
    }

    default boolean hasCachedCardContents(int pageId, String cardId, int valueIndex) {
        // hasCachedCardContents and hasAlbumKey are the same checkValue call under two names.
        return checkValue(pageId, cardId, valueIndex);
    }

    default boolean hasAlbumKey(int pageId, String cardId, int valueIndex) {
        return checkValue(pageId, cardId, valueIndex);
    }

    default int queryCachedCardContents(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count count) {
        // The two cached queries go to queryCount, while queryCardContents, requestAlbumsByKey and
        // queryCardData below go to refreshCount; all five keep the argument order unchanged.
        return queryCount(pageId, cardId, cardIndex, offset, limit, count);
    }

    default int queryAlbumsByKey(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count count) {
        return queryCount(pageId, cardId, cardIndex, offset, limit, count);
    }

    default int queryCardContents(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count count) {
        return refreshCount(pageId, cardId, cardIndex, offset, limit, count);
    }

    default int requestAlbumsByKey(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count count) {
        return refreshCount(pageId, cardId, cardIndex, offset, limit, count);
    }

    default int queryCardData(int pageId, String cardId, int cardIndex, int offset, int limit, QiyiVideo.qv_query_count count) {
        return refreshCount(pageId, cardId, cardIndex, offset, limit, count);
    }

    default int getNormalAlbum(String cardId, int index, UiAlbumAbstractNormal album) {
        // getNormalAlbum and getQueriedAlbum both fill a UiAlbumAbstractNormal through
        // loadNormalAlbum, with the card id and index picking the entry.
        return loadNormalAlbum(cardId, index, album);
    }

    default int getQueriedAlbum(String cardId, int index, UiAlbumAbstractNormal album) {
        return loadNormalAlbum(cardId, index, album);
    }

    default int getLiveAlbum(String cardId, int index, UiAlbumAbstractLive album) {
        return loadLiveAlbum(cardId, index, album);
    }

    default int getQixiuAlbum(String cardId, int index, UIAlbumAbstractQixiu album) {
        return loadQixiuAlbum(cardId, index, album);
    }

    default int getQuickEntryAlbum(String cardId, int index, UiAlbumAbstractQuickEntry album) {
        return loadQuickEntryAlbum(cardId, index, album);
    }

    default int getCardContentGame(String cardId, int index, QiyiVideo.qv_game_abstract game) {
        // Game entries fill a QiyiVideo holder rather than a Ui album class, through
        // loadGameAlbum.
        return loadGameAlbum(cardId, index, game);
    }

    default int getAlbumInfo(long qpId, QiyiVideo.qv_album_info info, QiyiVideo.qv_int_value value) {
        // getAlbumInfo and getDetailedAlbumInfo are identical: both pass the album info holder and
        // the extra int holder straight to fillAlbumInfo.
        return fillAlbumInfo(qpId, info, value);
    }

    default int getDetailedAlbumInfo(long qpId, QiyiVideo.qv_album_info info, QiyiVideo.qv_int_value value) {
        return fillAlbumInfo(qpId, info, value);
    }

    default int getPlayMenuItem(long qpId, int index, QiyiVideo.qv_play_menu_item item) {
        return fillPlayMenuItem(qpId, index, item);
    }

    default boolean isPlayVideoIn2D(VideoPlayInfoData videoPlayInfoData) {
        // Returns isPlayable's answer unchanged, so this returns true for exactly the videos
        // isPlayable accepts.
        return isPlayable(videoPlayInfoData);
    }
}
