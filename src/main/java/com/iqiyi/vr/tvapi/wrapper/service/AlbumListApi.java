package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

/**
 * getAlbumList takes a count and a start index, so a caller pages through the list by moving idx
 * forward by count.
 */
public interface AlbumListApi {
    /**
     * 获取专辑列表
     */
    List<UiAlbumAbstractNormal> getAlbumList(int count, int idx, String basic, int res_type);

    /**
     * 获取专辑列表数目
     */
    int getAlbumCount(String a_key, int total_count_);

    /**
     * 获取type类型专辑id的list
     */
    List<String> getIdList(int type_);

    /**
     * 获取专辑数目
     */
    int getListSize();


    /**
     * 根据type获取id
     */
    List<String> getIdsByType(int type);

    // the names the screens call these by

    default List<String> getRecordList(int count) {
        return getIdList(count);
    }

    default List<String> getHotList(int count) {
        return getIdsByType(count);
    }

    default int getSearchAlbumCount(String keyword, int count) {
        return getAlbumCount(keyword, count);
    }

    default List<UiAlbumAbstractNormal> searchAlbums(int pageNo, int pageSize, String keyword, int count) {
        return getAlbumList(pageNo, pageSize, keyword, count);
    }

    void clearRecords();
}
