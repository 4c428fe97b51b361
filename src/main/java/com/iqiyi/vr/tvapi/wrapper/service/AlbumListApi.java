package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

/**
 * getAlbumList takes a page number, counting from 1, and a page size, so a caller pages through
 * the list by moving pageNo forward by one.
 */
public interface AlbumListApi {
    /**
     * 获取专辑列表
     */
    List<UiAlbumAbstractNormal> getAlbumList(int pageNo, int pageSize, String keyword, int count);

    /**
     * 获取专辑列表数目
     */
    int getAlbumCount(String keyword, int count);

    /**
     * 获取type类型专辑id的list
     */
    List<String> getIdList(int count);

    /**
     * 获取专辑数目
     */
    int getListSize();


    /**
     * 根据type获取id
     */
    List<String> getIdsByType(int totalSize);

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
