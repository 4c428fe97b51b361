/*
 * Pairs the search results presenter, which loads paged or special album data for a result index,
 * with the view that shows results or an error for that same index.
 */
package com.iqiyi.vr.ui.features.search.result;

import com.iqiyi.vr.app.base.Callback2;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

import java.util.List;

public interface ResultContract {

    interface ResultPresenter extends Callback2 {

        void loadPage(int type, int pageNo, int index, String keyword);

        void loadSpecialData(List<UiAlbumAbstractNormal> specialAlbums);

    }

    interface ResultView {

        void showResults(List<UiAlbumAbstractNormal> results, int pageIndex);

        void showError(int pageIndex, String error);

    }

}
