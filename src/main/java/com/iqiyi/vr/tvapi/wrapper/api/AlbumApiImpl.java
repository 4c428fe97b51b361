/*
 * Lazily created singleton that turns catalog requests (navigation, columns, pages, cards, album
 * and game contents, play menus) into calls on the VrApiClient singleton. Most methods return the
 * client's int status unchanged, where 0 means success. Many log nonzero results through
 * reportFailure; fillAlbumInfo logs through its own check, and a few log nothing. Results come
 * back through caller-supplied qv_* holder objects, and flag-style answers arrive in a
 * qv_int_value whose intValue is compared with 1. Several methods chain calls: a check call
 * decides whether a follow-up query runs. In fillPlayMenuItem, counts decide whether more items
 * are requested before one is read.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractQuickEntry;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_album_abstract;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_album_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_card_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_column_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_entrance_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_episode_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_abstract;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_int_value;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_page_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_play_menu_item;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_qixiu_abstract;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_qixiu_vrbke_extra_params;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_query_count;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.VideoCatalogApi;
import com.iqiyi.vr.utils.AppConstants;

class AlbumApiImpl extends ApiBase implements VideoCatalogApi {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile VideoCatalogApi instance = null;

    private AlbumApiImpl() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    static VideoCatalogApi getInstance() {
        if (instance == null) {
            synchronized (AlbumApiImpl.class) {
                if (instance == null) {
                    instance = new AlbumApiImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Static log tag holding the full class name, used by this class's direct log calls;
     * reportFailure uses the inherited simple-name TAG instead.
     */
    private static String TAG3 = AlbumApiImpl.class.getName();

    /**
     * Passes every argument through unchanged and logs a nonzero status before returning it.
     */
    @Override
    public int queryNavigateInfo(int queryType, int intValue1, int intValue2, qv_int_value intValues, qv_int_value otherIntValues) {
        int status = VrApiClient.getInstance().queryNavigateInfo
                (queryType, intValue1, intValue2, intValues, otherIntValues);

        reportFailure(status, "AlbumApi.qvQueryNavigateInfo");
        return status;
    }

    /**
     * Ready means the query with type 1 sets the out flag to exactly 1; the call's own status is
     * ignored.
     */
    @Override
    public boolean isReady() {
        qv_int_value intValues = new qv_int_value();
        qv_int_value otherIntValues = new qv_int_value();
        // The flag is cleared first, so a call that leaves the holder untouched reads as not ready
        // rather than as a stale value.
        otherIntValues.intValue = 0;

        VrApiClient.getInstance().queryNavigateInfo(1, 0, 0, intValues, otherIntValues);
        return (otherIntValues.intValue == 1);
    }

    /**
     * Returns 1 without contacting the client when isReady is false; otherwise it returns the
     * status of a type-0 query.
     */
    @Override
    public int getErrorCode() {
        int status = 1;
        if(isReady()){
            qv_int_value intValues = new qv_int_value();
            qv_int_value otherIntValues = new qv_int_value();
            status = VrApiClient.getInstance().queryNavigateInfo(0, 0, 0, intValues, otherIntValues);
        } else {
            Logger.error(TAG3, "No cache exist");
        }
        return status;
    }

    /**
     * Same type-0 query as getErrorCode but with the third argument set to 1, and with no
     * readiness check first.
     */
    @Override
    public int getStatusCode() {
        qv_int_value intValues = new qv_int_value();
        qv_int_value otherIntValues = new qv_int_value();
        int status = VrApiClient.getInstance().queryNavigateInfo(0, 0, 1, intValues, otherIntValues);
        return status;
    }

    /**
     * Unlike most methods here, a failure is returned but not logged.
     */
    @Override
    public int fillColumnInfo(int columnId, qv_column_info columnInfo) {
        int status = VrApiClient.getInstance().getColumnInfo(columnId, columnInfo);
        return status;
    }

    @Override
    public int fillPageInfo(int columnId, int pageId, qv_page_info pageInfo) {
        int status = VrApiClient.getInstance().getColumnPageInfo(columnId, pageId, pageInfo);
        reportFailure(status, "AlbumApi.GetColumnPageInfo");
        return status;
    }

    @Override
    public int fillCardInfo(int pageId, int cardIndex, String cardId, qv_card_info cardInfo) {
        int status = VrApiClient.getInstance().getPageCardInfo(pageId, cardIndex, cardId, cardInfo);
        reportFailure(status, "AlbumApi.GetPageCardInfo");
        return status;
    }

    /**
     * True only when both the call succeeds (status 0) and the out flag is 1; a failed call gives
     * false even if the flag changed.
     */
    @Override
    public boolean checkFlag(int pageId) {
        qv_int_value otherIntValues = new qv_int_value();
        otherIntValues.intValue = 0;
        qv_page_info pageInfo = new qv_page_info();
        int status = VrApiClient.getInstance().getQueryPageInfo(1, pageId, 0,pageInfo, otherIntValues);
        return 0 == status && otherIntValues.intValue == 1;
    }

    /**
     * Differs from refreshPageInfo only in passing 0 instead of 1 as the third argument to
     * getQueryPageInfo.
     */
    @Override
    public int fetchPageInfo(int pageId, qv_page_info pageInfo) {
        qv_int_value otherIntValues = new qv_int_value();
        int status = VrApiClient.getInstance().getQueryPageInfo(0, pageId, 0,pageInfo, otherIntValues);
        reportFailure(status, "AlbumApi.getPageInfoFromCache");
        return status;
    }

    @Override
    public int refreshPageInfo(int pageId, qv_page_info pageInfo) {
        qv_int_value otherIntValues = new qv_int_value();
        int status = VrApiClient.getInstance().getQueryPageInfo(0,pageId, 1,pageInfo, otherIntValues) ;
        reportFailure(status, "AlbumApi.getPageInfoFromServer");
        return status;
    }

    /**
     * When queryType is 1, extra parameters (the app's page code and the current auth cookie) are
     * installed on the client before the query, so that query sees the current login.
     */
    public int queryCardContents(int queryType, int pageId, String cardId,
                                 int valueIndex, int offset, int limit, int flag,
                                 qv_query_count queryCount, qv_int_value otherIntValues) {
        if (queryType == 1) {
            qv_qixiu_vrbke_extra_params params = new qv_qixiu_vrbke_extra_params();
            params.platform = AppConstants.pageCode;
            params.authcookie = PassportManager.getAuthCookie();
            VrApiClient.getInstance().setQixiuExtraParams(params);
        }
        int status = VrApiClient.getInstance().queryCardContents(queryType, pageId, cardId, valueIndex, offset, limit, flag, queryCount, otherIntValues);
        reportFailure(status, "AlbumApi.qvQueryCardContents");
        return status;
    }

    /**
     * Returns true only for status 0 with the out flag set to 1; every other outcome logs and
     * returns false.
     */
    @Override
    public boolean checkValue(int pageId, String cardId, int valueIndex) {
        boolean contentsExist = false;
        qv_query_count queryCount = new qv_query_count();
        qv_int_value otherIntValues = new qv_int_value();
        // The flag is reset so a successful call that does not set it counts as no contents.
        otherIntValues.intValue = 0;

        int status = queryCardContents(pageId, 1,cardId,valueIndex,0, 0, 0, queryCount, otherIntValues);
        if (status == 0) {
            if (otherIntValues.intValue == 1) {
                contentsExist = true;
            } else {
                Logger.verbose(TAG3, "no cache for given card id: " + cardId);
            }
        } else {
            Logger.error(TAG3, "call failed when try to check if have cache for card: " + cardId);
        }

        return contentsExist;
    }

    /**
     * Runs the contents query only after checkValue confirms contents exist, passing flag 0.
     */
    @Override
    public int queryCount(int pageId, String cardId, int cardIndex, int offset, int limit, qv_query_count queryCount) {
        int status;
        if (checkValue(pageId, cardId, cardIndex)) {
            qv_int_value otherIntValues = new qv_int_value();
            status = queryCardContents(pageId, 0,
                    cardId,cardIndex,offset, limit, 0, queryCount, otherIntValues);
        } else {
            Logger.error(TAG3, "no cache exist for card: " + cardId);
            // Status 1 is reported when the check fails, the same value the client uses for a
            // failed call here.
            status = 1;
        }

        return status;
    }

    /**
     * Unlike queryCount, there is no checkValue step; the query runs at once with flag 1, and its
     * status is returned as is.
     */
    @Override
    public int refreshCount(int pageId, String cardId, int cardIndex, int offset, int limit, qv_query_count queryCount) {
        qv_int_value otherIntValues = new qv_int_value();
        int status = queryCardContents(pageId, 0,
                cardId,cardIndex,offset, limit, 1, queryCount, otherIntValues);

        return status;
    }

    /**
     * The album is read into a fresh qv_album_abstract and then copied into the caller's UI
     * object.
     */
    @Override
    public int loadNormalAlbum(String cardId, int index, UiAlbumAbstractNormal uiAlbum) {
        qv_album_abstract albumAbstract = new qv_album_abstract();
        int status = VrApiClient.getInstance().getCardContentAlbum(cardId, index, albumAbstract);

        reportFailure(status, "AlbumApi.GetCardContentAlbum");
        // The copy runs whatever the status is, so callers must check the returned status before
        // trusting uiAlbum.
        TvApiUtil.copyNormalAlbum(albumAbstract, uiAlbum);
        return status;
    }

    @Override
    public int loadLiveAlbum(String cardId, int index, UiAlbumAbstractLive uiAlbum) {
        qv_album_abstract albumAbstract = new qv_album_abstract();
        int status = VrApiClient.getInstance().getCardContentAlbum
                (cardId, index, albumAbstract);

        reportFailure(status, "AlbumApi.GetCardContentAlbum");
        TvApiUtil.copyLiveAlbum(albumAbstract, uiAlbum);
        return status;
    }

    /**
     * Same pattern as the album loaders, reading an entrance record and copying it into the
     * quick-entry object even when the call failed.
     */
    @Override
    public int loadQuickEntryAlbum(String cardId, int index, UiAlbumAbstractQuickEntry quickEntry) {
        qv_entrance_info entranceInfo = new qv_entrance_info();
        int status = VrApiClient.getInstance().getContentEntrances(cardId, index, entranceInfo);
        reportFailure(status, "AlbumApi.getCardContentQuickEntry");
        TvApiUtil.copyQuickEntry(entranceInfo, quickEntry);
        return status;
    }

    @Override
    public int loadQixiuAlbum(String cardId, int index, UIAlbumAbstractQixiu qixiu) {
        qv_qixiu_abstract abstractQixiu = new qv_qixiu_abstract();
        int status = VrApiClient.getInstance().getCardContentQixiu(cardId, index, abstractQixiu);

        reportFailure(status, "AlbumApi.GetCardContentQixiu");
        TvApiUtil.copyQixiuAlbum(abstractQixiu, qixiu);
        return status;
    }

    /**
     * The client writes straight into the caller's qv_game_abstract, with no conversion step.
     */
    @Override
    public int loadGameAlbum(String cardId, int index, qv_game_abstract game) {
        int status = VrApiClient.getInstance().getCardContentGame(cardId, index, game);
        reportFailure(status, "AlbumApi.GetCardContentGame");
        return status;
    }

    @Override
    public int fillAlbumInfo(long qpId, qv_album_info videoInfo, qv_int_value otherIntValues) {
        int status = VrApiClient.getInstance().getAlbumInfo(qpId, videoInfo, otherIntValues);
        // Status 5 is not logged, like success, but it is still returned to the caller.
        if (status != 0 && status != 5) {
            Logger.error(TAG3, "AlbumApi.GetDetailedAlbumInfo failed : status = "
                    + TvApiUtil.getStatusName(status) + " qpId = " + qpId);
        }
        return status;
    }

    /**
     * Makes sure enough play menu items are loaded for index, then reads that item; an index past
     * the total count returns 1 without reading.
     */
    @Override
    public int fillPlayMenuItem(long qpId, int index, qv_play_menu_item playMenuItem) {
        qv_int_value intValues = new qv_int_value();
        VrApiClient.getInstance().getPlayMenuItemCount(qpId,intValues);
        qv_int_value  otherIntValues = new qv_int_value();
        int status;
        // Items are fetched only when index is at or beyond the count already held; otherwise the
        // read below runs directly.
        if (intValues.intValue <= index) {
            status = VrApiClient.getInstance().queryTotalPlayMenuItemCount(qpId,otherIntValues);
            if(status!=0){
                Logger.error("getPlayMenuItems","QueryTotalPlayMenuItemCount  have error in AlbumApi with error code is " + status);
                return status;
            }
            // With a total of 8, index 8 or higher stops here with status 1.
            if (otherIntValues.intValue <= index) {
                Logger.error("getPlayMenuItems","getPlayMenuItems have error: there is no more play menuitems ");
                return 1;
            }
            // Asks for index minus loaded count plus one items: with 10 loaded and index 12 that
            // is 3, covering indexes 10, 11 and 12. The call's result is ignored; the read below
            // reports any failure.
            VrApiClient.getInstance().queryPlayMenuItems(qpId, index - intValues.intValue + 1, 0);
        }
        // This status, not the earlier ones, is the method's result whenever the early returns
        // were not taken.
        status = VrApiClient.getInstance().getPlayMenuItem(qpId, index,playMenuItem);
        if(status != 0)
        {
            Logger.error("getPlayMenuItems","getPlayMenuItems have error: when GetPlayMenuItem ");
        }
        return status;
    }

    /**
     * Returns true only when the album, or for a series its first episode, has videoType 1 or 2;
     * live and qixiu abstracts, local and downloaded inputs, and missing input or output data all
     * give false.
     */
    @Override
    public boolean isPlayable(VideoPlayInfoData videoPlayInfoData) {
        boolean is3DPlay = false;

        if (videoPlayInfoData.InputData != null && videoPlayInfoData.OutputData != null) {
            // Live and qixiu items return false before any client call is made.
            if ((videoPlayInfoData.InputData.UiAlbumAbstract instanceof UiAlbumAbstractLive)
                    || (videoPlayInfoData.InputData.UiAlbumAbstract instanceof UIAlbumAbstractQixiu)) {
                Logger.info(TAG3, "UiAlbumAbstract is live or qixiu ");
                return false;
            }

            // local or downloaded input
            if (videoPlayInfoData.InputData.VideoInputType == 4
                    || videoPlayInfoData.InputData.VideoInputType == 3) {
                Logger.info(TAG3, "VideoInputType is local or download ");
                return false;
            }

            // For a series (isSeries 1), episode 0 is queried and then read; a failed query is
            // only logged, and the read is still tried.
            if (videoPlayInfoData.OutputData.QvAlbumInfo != null && videoPlayInfoData.OutputData.QvAlbumInfo.isSeries == 1) {
                qv_episode_info episode = new qv_episode_info();
                int st = VrApiClient.getInstance().queryEpisode(videoPlayInfoData.OutputData.QvAlbumInfo.qpId, 0);
                if (st != 0) {
                    Logger.error(TAG3, "isPlayVideoIn2D .QueryEpisode : Error! QueryEpisode episode info fails. st = " + st);
                }
                // If this read fails, the result stays false.
                st = VrApiClient.getInstance().getEpisodeInfo(videoPlayInfoData.OutputData.QvAlbumInfo.qpId, 0, episode);
                if (st != 0) {
                    Logger.error(TAG3, "isPlayVideoIn2D .GetEpisodeInfo : Error! get episode info fails. st = " + st);
                } else {
                    if ((episode.videoType == 2) || episode.videoType == 1) {
                        is3DPlay = true;
                        Logger.info(TAG3, "episode.videoType is " + episode.videoType);
                    }
                }
            } else if (videoPlayInfoData.OutputData.QvAlbumInfo != null) {
                // For a non-series album, its own videoType decides the result.
                if ((videoPlayInfoData.OutputData.QvAlbumInfo.videoType == 2)
                        || videoPlayInfoData.OutputData.QvAlbumInfo.videoType == 1) {
                    is3DPlay = true;
                    Logger.info(TAG3, "OutputData.QvAlbumInfo.videoType is " + videoPlayInfoData.OutputData.QvAlbumInfo.videoType);
                }
            }
        }

        // Stays false when QvAlbumInfo is null.
        return is3DPlay;
    }
}
