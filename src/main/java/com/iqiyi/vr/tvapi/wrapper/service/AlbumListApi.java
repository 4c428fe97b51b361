package com.iqiyi.vr.tvapi.wrapper.service;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

/**
 * searchAlbums takes a page number, counting from 1, and a page size, so a caller pages through
 * the list by moving pageNo forward by one.
 */
public interface AlbumListApi {
    /**
     * 按关键词搜索专辑，返回第pageNo页
     */
    List<UiAlbumAbstractNormal> searchAlbums(int pageNo, int pageSize, String keyword, int count);

    /**
     * 获取关键词搜到的专辑总数，失败时返回负的错误码
     */
    int getSearchAlbumCount(String keyword, int count);

    /**
     * 获取搜索记录，最多count个
     */
    List<String> getRecordList(int count);

    /**
     * 清除搜索记录，返回清除的状态
     */
    int clearSearchKey();


    /**
     * 获取搜索热词，最多totalSize个
     */
    List<String> getHotList(int totalSize);

    void clearRecords();
}
