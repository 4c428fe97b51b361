/*
 * Album lookups and play-menu reads that pass calls through to the catalog API of MainApiImpl or
 * to VrApiClient, and turn their output-parameter results into return values. queryPlayMenuItems
 * hands the client's code straight back, while getPlayMenuItems collects items one index at a
 * time.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.PlayMenuApi;

import java.util.ArrayList;

public class AlbumQueryApi extends ApiBase implements PlayMenuApi {

    private static AlbumQueryApi albumInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AlbumQueryApi getAlbumApi() {
        if (albumInstance == null) {
            albumInstance = new AlbumQueryApi();
        }
        return albumInstance;
    }

    @Override
    public UiAlbumAbstractNormal getAlbumByKey(String album_key) {

        int ret;
        QiyiVideo.qv_query_count qv_query_count = new QiyiVideo.qv_query_count();
        // A key the catalog already has is queried, and an unknown key is requested instead, with
        // the same remaining arguments.
        if (MainApiImpl.getInstance().getVideoCatalogApi().hasAlbumKey(0, album_key, 0)) {
            ret = MainApiImpl.getInstance().getVideoCatalogApi().queryAlbumsByKey(0, album_key, 0, 0, 1, qv_query_count);
        } else {
            ret = MainApiImpl.getInstance().getVideoCatalogApi().requestAlbumsByKey(0, album_key, 0, 0, 1, qv_query_count);
        }
        // An album is built only when the call returned 0 and counted at least one match;
        // otherwise the method returns null.
        if (ret == 0 && qv_query_count.allQueriedCount > 0) {

            UiAlbumAbstractNormal uiAlbum = new UiAlbumAbstractNormal();
            MainApiImpl.getInstance().getVideoCatalogApi().getQueriedAlbum(album_key, 0, uiAlbum);
            return uiAlbum;
        } else {
            return null;
        }
    }

    @Override
    public int queryPlayMenuItems(long qpId, int startIndex, int queryCount) {
        return VrApiClient.getInstance().queryPlayMenuItems(qpId, startIndex, queryCount);
    }

    @Override
    public ArrayList<QiyiVideo.qv_play_menu_item> getPlayMenuItems(long qpId) {
        // Stays null when the item count cannot be read, so callers must tell null apart from an
        // empty list.
        ArrayList<QiyiVideo.qv_play_menu_item> list = null;
        QiyiVideo.qv_int_value value = new QiyiVideo.qv_int_value();
        int ret = VrApiClient.getInstance().getPlayMenuItemCount(qpId, value);
        if (ret == 0) {
            int realSize = value.intValue;
            list = new ArrayList<>();
            list.clear();
            for (int i = 0; i < realSize; i++) {
                QiyiVideo.qv_play_menu_item menuItem = new QiyiVideo.qv_play_menu_item();
                // Items whose read fails are skipped, so the list can be shorter than the reported
                // count: a count of 5 with index 3 failing yields 4 items.
                if (VrApiClient.getInstance().getPlayMenuItem(qpId, i, menuItem) == 0) {
                    list.add(menuItem);
                }
            }
        }
        return list;
    }

    @Override
    public QiyiVideo.qv_album_info getAlbumInfo(long qpId) {
        QiyiVideo.qv_album_info info = new QiyiVideo.qv_album_info();
        QiyiVideo.qv_int_value totalNum = new QiyiVideo.qv_int_value();
        // The total count is discarded.
        MainApiImpl.getInstance().getVideoCatalogApi().getAlbumInfo(qpId, info, totalNum);
        return info;
    }

}
