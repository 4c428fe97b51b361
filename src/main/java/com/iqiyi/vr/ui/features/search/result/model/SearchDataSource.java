/*
 * Source of search result albums: fetchPageData loads one page of a keyword search for a tab,
 * fetchSpecialData filters a given list, and both answer through DataCallback with data or an
 * error code.
 */
package com.iqiyi.vr.ui.features.search.result.model;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

public interface SearchDataSource {

    void fetchPageData(int pageNo, int pageSize, int tabIndex, String keyword, DataCallback callback);

    void fetchSpecialData(List<UiAlbumAbstractNormal> dataList, DataCallback callback);

    interface DataCallback {
        void onPageData(int tabIndex, int pageNo, List<UiAlbumAbstractNormal> dataList);

        void onFailure(String errorCode, int tabIndex, int pageNo);
    }

}
