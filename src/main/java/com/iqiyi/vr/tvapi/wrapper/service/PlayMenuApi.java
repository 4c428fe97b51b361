/*
 * Contract for an album's play menu: queryPlayMenuItems requests queryCount items starting at
 * startIndex for a qpId, and getPlayMenuItems returns that qpId's list as an ArrayList.
 */
package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import java.util.ArrayList;

public interface PlayMenuApi {
    /**
     * 从startIndex起请求queryCount个播放间十秒片源
     */
    int queryPlayMenuItems(long qpId, int startIndex, int queryCount);

    /**
     * 获取专辑抽象类
     */
    UiAlbumAbstractNormal getAlbumByKey(String album_key);

    /**
     * 获取播放间十秒片源列表
     */
    ArrayList<QiyiVideo.qv_play_menu_item> getPlayMenuItems(long qpId);

    /**
     * 获取专辑信息
     */
    QiyiVideo.qv_album_info getAlbumInfo(long qpId);

    // the names the screens call these by

    default UiAlbumAbstractNormal queryAlbumAbstract(String albumKey) {
        return getAlbumByKey(albumKey);
    }

    /**
     * albumId is passed on unchanged as the qpId of getAlbumInfo.
     */
    default QiyiVideo.qv_album_info queryAlbumInfo(long albumId) {
        return getAlbumInfo(albumId);
    }
}
