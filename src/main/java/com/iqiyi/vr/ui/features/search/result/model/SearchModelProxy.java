/*
 * Forwards both SearchDataSource calls unchanged to the SearchModel held in the package-visible
 * model field, so that field must be set before either call. resetInstance only clears the static
 * instance reference.
 */
package com.iqiyi.vr.ui.features.search.result.model;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

public class SearchModelProxy implements SearchDataSource {

    private static SearchModelProxy instance = null;
    SearchModel model;

    public static void resetInstance() {
        instance = null;
    }

    @Override
    public void fetchPageData(final int pageNo, final int pageSize, final int tabIndex, final String keyword,
                              final DataCallback dataCallback) {
        model.fetchPageData(pageNo, pageSize, tabIndex, keyword, dataCallback);
    }

    @Override
    public void fetchSpecialData(final List<UiAlbumAbstractNormal> dataList, final DataCallback dataCallback) {
        model.fetchSpecialData(dataList, dataCallback);
    }

}
