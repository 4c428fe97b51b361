/*
 * Resolves a VideoInputData into album details for playback by calling the catalog API through
 * MainApiImpl. getVideoInfoData picks a path from the input type and, for QpId input, from the
 * QpId's suffix. Each path fills a VideoOutPutData through getVideoOutPut and, where needed,
 * builds a UiAlbumAbstract from the album info with getUiAlbumAbstract, then stores it back on the
 * input. ParamStatus is the shared error channel: the method returns as soon as it becomes
 * nonzero. One instance is created lazily by get().
 */
package com.iqiyi.vr.tvapi.videoplay;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractMenu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

/**
 * 视频播放相关的model
 */
public class VideoPlayModel {
    /**
     * Created on the first get() call; the class keeps no per-instance state.
     */
    private static VideoPlayModel mInstance = null;
    public static VideoPlayModel get() {
        if (null == mInstance) {
            mInstance = new VideoPlayModel();
        }
        return mInstance;
    }

    /**
     * 2D/3D显示效果判断
     */
    public boolean isPlayVideoIn2D(VideoPlayInfoData videoPlayInfoData) {
        // Pure delegation to the catalog API; no local decision is made here.
        return MainApiImpl.getInstance().getVideoCatalogApi().isPlayVideoIn2D(videoPlayInfoData);
    }


    /**
     * Always returns a non-null result with OutputData set, but InputData is attached only when
     * every step succeeds, so early returns leave it null.
     */
    public VideoPlayInfoData getVideoInfoData(VideoInputData videoInputData) {
        // 构造结果数据
        VideoPlayInfoData result = new VideoPlayInfoData();

        // 输出结果数据对象
        VideoOutPutData outPutData = new VideoOutPutData();
        result.OutputData = outPutData;

        // 如果输入数据为空，返回错误状态
        if (videoInputData == null) {
            // A missing input is reported with the same status 3 used for an unrecognised QpId.
            result.OutputData.ParamStatus = 3;
            return result;
        }

        // QpId解析模式
        if (videoInputData.VideoInputType == VideoPlayInputType.Qpid) {
            // The TvApiUtil suffix tests receive the decimal text of the QpId.
            String curQpId = String.valueOf(videoInputData.QpId);
            // Branches are tried in order (00 or 01, then 02, then 23), and any other suffix falls
            // to the invalid branch.
            if (TvApiUtil.isSuffix00(curQpId) || TvApiUtil.isSuffix01(curQpId)) {// 普通影片
                getVideoOutPut(videoInputData.QpId, result.OutputData);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
                // The album is built as a normal abstract here whatever the fetched album's own
                // QpId suffix is.
                videoInputData.UiAlbumAbstract = getUiAlbumAbstract(result.OutputData.QvAlbumInfo, UiAlbumAbstractNormal.class.getSimpleName());
                videoInputData.UiAlbumAbstractName = videoInputData.UiAlbumAbstract.getClass().getSimpleName();
            } else if (TvApiUtil.isSuffix02(curQpId)) {// 目录或专题
                // From here on the input describes itself by album abstract; this method does not
                // read the type again.
                videoInputData.VideoInputType = VideoPlayInputType.UiAlbumAbstract;
                QiyiVideo.qv_play_menu_item menuItem = new QiyiVideo.qv_play_menu_item();
                // The topic-collection index is -1 unless the five-argument constructor set it, in
                // which case it is at least 0. The call fills menuItem with the QpId of the entry
                // to play.
                result.OutputData.ParamStatus = MainApiImpl.getInstance().getVideoCatalogApi().getPlayMenuItem(videoInputData.QpId, videoInputData.SelectedEpisodeForSpecialTopicCollection, menuItem);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
                // Details are fetched for the menu entry's QpId, not for the directory QpId the
                // caller passed.
                getVideoOutPut(menuItem.qpId, result.OutputData);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
                // Unlike the other branches, the abstract type comes from the fetched album's own
                // QpId: live for suffix 23, otherwise normal.
                videoInputData.UiAlbumAbstract = getUiAlbumAbstract(result.OutputData.QvAlbumInfo, getUiAlbumAbstractClassName(result.OutputData.QvAlbumInfo));
                // The abstract keeps the caller's directory QpId while its other fields describe
                // the entry. This copy must happen before the next line clears the input's QpId.
                videoInputData.UiAlbumAbstract.qpId = videoInputData.QpId;
                videoInputData.QpId = 0;
                videoInputData.UiAlbumAbstractName = videoInputData.UiAlbumAbstract.getClass().getSimpleName();
            } else if (TvApiUtil.isSuffix23(curQpId)) {// 直播
                getVideoOutPut(videoInputData.QpId, result.OutputData);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
                videoInputData.UiAlbumAbstract = getUiAlbumAbstract(result.OutputData.QvAlbumInfo, UiAlbumAbstractLive.class.getSimpleName());
                videoInputData.UiAlbumAbstractName = videoInputData.UiAlbumAbstract.getClass().getSimpleName();
            } else {// 无效qpid
                // QpId text that matches no suffix ends resolution with status 3 and a null
                // InputData.
                result.OutputData.ParamStatus = 3;
                Logger.error("getVideoInfoData", "getVideoInfoData have error , the reason is qpid is invalid");
                return result;// 无效qpid
            }

        } else {
            // Only normal and menu abstracts trigger a lookup, each by the abstract's own qpId.
            // Live abstracts and offline inputs (UiAlbumAbstract null) fall through with
            // QvAlbumInfo null and status 0.
            if (videoInputData.UiAlbumAbstract instanceof UiAlbumAbstractNormal) {
                getVideoOutPut(videoInputData.UiAlbumAbstract.qpId, result.OutputData);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
            } else if (videoInputData.UiAlbumAbstract instanceof UiAlbumAbstractMenu) {// 目录模式，按menuitem的qpId获取影片信息
                getVideoOutPut(videoInputData.UiAlbumAbstract.qpId, result.OutputData);
                if (result.OutputData.ParamStatus != 0)
                    return result;// 有异常请求直接返回异常状态
            }
        }

        // Reached only on success or on the no-lookup fall-through.
        result.InputData = videoInputData;
        if (videoInputData.PlayStatisticParam != null && result.OutputData != null) {
            // This overwrites any originChnId the caller set. If no lookup ran, it copies whatever
            // the freshly built qv_int_value holds.
            videoInputData.PlayStatisticParam.originChnId = result.OutputData.OriginalChnnid.intValue;
        }

        return result;
    }


    /**
     * 获取UiAlbumAbstract类名称
     */
    private String getUiAlbumAbstractClassName(QiyiVideo.qv_album_info qvAlbumInfo) {
        // Only suffix 23 yields the live name. Suffixes 00, 01 and 02 and any unmatched QpId all
        // yield the normal name.
        String result = UiAlbumAbstractNormal.class.getSimpleName();
        String curQpId = String.valueOf(qvAlbumInfo.qpId);
        if (TvApiUtil.isSuffix00(curQpId) || TvApiUtil.isSuffix01(curQpId)) {// 普通影片
            result = UiAlbumAbstractNormal.class.getSimpleName();
        } else if (TvApiUtil.isSuffix23(curQpId)) {// 直播
            result = UiAlbumAbstractLive.class.getSimpleName();
        } else if (TvApiUtil.isSuffix02(curQpId)) {// 目录或专题
            result = UiAlbumAbstractNormal.class.getSimpleName();
        }
        return result;
    }

    /**
     * 获取VideoOutPut数据
     */
    private void getVideoOutPut(long qpId, VideoOutPutData outputData) {

        // A null target is ignored and its status stays untouched.
        if (outputData != null) {

            // A fresh album info object replaces any earlier one before the lookup fills it.
            outputData.QvAlbumInfo = new QiyiVideo.qv_album_info();
            // The lookup fills the album info and the original channel id and returns the status,
            // with 0 meaning success.
            outputData.ParamStatus = MainApiImpl.getInstance().getVideoCatalogApi().getDetailedAlbumInfo(qpId, outputData.QvAlbumInfo, outputData.OriginalChnnid);
            if (outputData.ParamStatus != 0) {
                Logger.error("VideoPlayModel", "GetDetailedAlbumInfo with UiAlbumAbstractNormal in getVideoPlayParam  have status: " + outputData.ParamStatus + " and qpid is " + qpId);
            }
        }
    }

    /**
     * 获取UiAlbumAbstract
     */
    private UiAlbumAbstractBase getUiAlbumAbstract(QiyiVideo.qv_album_info qvAlbumInfo, String uiAlbumAbstractClassName) {
        // Returns null when the name is neither the live nor the normal class name.
        UiAlbumAbstractBase uiAlbumAbstractBase = null;
        if (uiAlbumAbstractClassName.equals(UiAlbumAbstractLive.class.getSimpleName())) {
            UiAlbumAbstractLive live = new UiAlbumAbstractLive();
            uiAlbumAbstractBase = live;
            // Field-by-field transfer from the album info. The live branch also sets the room
            // fields (roomId, roomIsEnable, roomShouldDisplay).
            live.qpId = qvAlbumInfo.qpId;
            live.chnId = qvAlbumInfo.chnId;
            live.name = qvAlbumInfo.name;
            live.pic = qvAlbumInfo.pic;
            live.tvPic = qvAlbumInfo.tvPic;
            live.panoType = qvAlbumInfo.panoType;
            live.videoType = qvAlbumInfo.videoType;
            live.renderingType = qvAlbumInfo.renderingType;
            live.tvCount = qvAlbumInfo.tvCount;
            live.payMark = qvAlbumInfo.payMark;
            live.is3D = qvAlbumInfo.is3D;
            live.len = qvAlbumInfo.len;
            live.score = qvAlbumInfo.score;
            live.time = qvAlbumInfo.time;
            live.ugcUploaderId = qvAlbumInfo.ugcUploaderId;
            live.latestTime = qvAlbumInfo.latestTime;
            live.albumSourceType = qvAlbumInfo.albumSourceType;
            live.isDown = qvAlbumInfo.isDown;
            // 直播相关的字段
            live.isLive = qvAlbumInfo.isLive;
            live.liveStartPlayTime = qvAlbumInfo.liveStartPlayTime;
            live.liveStopPlayTime = qvAlbumInfo.liveStopPlayTime;
            live.liveMaxPlayBackPeriod = qvAlbumInfo.liveMaxPlayBackPeriod;
            live.liveVodId = qvAlbumInfo.liveVodId;
            live.liveChnId = qvAlbumInfo.liveChnId;
            live.liveFOV = qvAlbumInfo.liveFOV;
            live.liveModels = qvAlbumInfo.liveModels;
            live.movieHallID = qvAlbumInfo.movieHallId;
            live.promptDesc = qvAlbumInfo.promptDesc;
            live.episodesNum = qvAlbumInfo.episodesNum;
            live.tvsets = qvAlbumInfo.tvsets;
            live.isInteract = qvAlbumInfo.isInteract;
            live.roomId = qvAlbumInfo.roomId;
            live.roomIsEnable = qvAlbumInfo.isEnable;
            live.roomShouldDisplay = qvAlbumInfo.shouldDisplay;
            live.yearCount = qvAlbumInfo.yearCount;
        } else if (uiAlbumAbstractClassName.equals(UiAlbumAbstractNormal.class.getSimpleName())) {
            // Same transfer as the live branch but without the room fields.
            UiAlbumAbstractNormal normal = new UiAlbumAbstractNormal();
            uiAlbumAbstractBase = normal;
            normal.qpId = qvAlbumInfo.qpId;
            normal.chnId = qvAlbumInfo.chnId;
            normal.name = qvAlbumInfo.name;
            normal.pic = qvAlbumInfo.pic;
            normal.tvPic = qvAlbumInfo.tvPic;
            normal.panoType = qvAlbumInfo.panoType;
            normal.videoType = qvAlbumInfo.videoType;
            normal.renderingType = qvAlbumInfo.renderingType;
            normal.tvCount = qvAlbumInfo.tvCount;
            normal.payMark = qvAlbumInfo.payMark;
            normal.is3D = qvAlbumInfo.is3D;
            normal.len = qvAlbumInfo.len;
            normal.score = qvAlbumInfo.score;
            normal.time = qvAlbumInfo.time;
            normal.ugcUploaderId = qvAlbumInfo.ugcUploaderId;
            normal.latestTime = qvAlbumInfo.latestTime;
            normal.albumSourceType = qvAlbumInfo.albumSourceType;
            normal.isDown = qvAlbumInfo.isDown;
            // 直播相关的字段
            normal.isLive = qvAlbumInfo.isLive;
            normal.liveStartPlayTime = qvAlbumInfo.liveStartPlayTime;
            normal.liveStopPlayTime = qvAlbumInfo.liveStopPlayTime;
            normal.liveMaxPlayBackPeriod = qvAlbumInfo.liveMaxPlayBackPeriod;
            normal.liveVodId = qvAlbumInfo.liveVodId;
            normal.liveChnId = qvAlbumInfo.liveChnId;
            normal.liveFOV = qvAlbumInfo.liveFOV;
            normal.liveModels = qvAlbumInfo.liveModels;
            normal.movieHallID = qvAlbumInfo.movieHallId;
            normal.promptDesc = qvAlbumInfo.promptDesc;
            normal.episodesNum = qvAlbumInfo.episodesNum;
            normal.tvsets = qvAlbumInfo.tvsets;
            normal.isInteract = qvAlbumInfo.isInteract;

            normal.yearCount = qvAlbumInfo.yearCount;
        }
        return uiAlbumAbstractBase;
    }
}
