/*
 * Drives the search results view by sending page and special-data requests to a SearchModel loader
 * and forwarding each answer to the view by its index. A three-slot flag array allows at most one
 * request in flight per index. The flag is set before the request and cleared by the loader's
 * callback for the index the loader reports. onEvent resets the SearchModelProxy singleton.
 */
package com.iqiyi.vr.ui.features.search.result;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.features.search.base.TaggedBase;
import com.iqiyi.vr.ui.features.search.result.model.SearchDataSource;
import com.iqiyi.vr.ui.features.search.result.model.SearchModel;
import com.iqiyi.vr.ui.features.search.result.model.SearchModelProxy;

import java.util.List;

public class ResultPresenterImpl extends TaggedBase implements ResultContract.ResultPresenter {

    private final SearchDataSource loader;
    private final ResultContract.ResultView view;

    /**
     * There is one flag per result index, so an index must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException in isLoading.
     */
    private boolean[] pageLoading = new boolean[]{false, false, false};

    public ResultPresenterImpl(ResultContract.ResultView view) {
        this.view = view;
        this.loader = new SearchModel();
    }

    @Override
    public void loadPage(final int type, final int pageNo, final int index, String keyword) {
        // A second request for an index that is still loading is dropped silently, and the caller
        // gets no result for it.
        if (!isLoading(index)) {
            pageLoading[index] = true;
            loader.fetchPageData(type, pageNo, index, keyword, new SearchDataSource.DataCallback() {
                @Override
                public void onPageData(final int index, int pageNo, List<UiAlbumAbstractNormal> albums) {
                    if (view == null) {
                        pageLoading[index] = true;
                        Logger.warn(tag, "onSuccess---- mResultView is null");
                        return;
                    }
                    Logger.info(tag, "onSuccess----" + albums.size());
                    view.showResults(albums, index);
                    pageLoading[index] = false;
                }

                @Override
                public void onFailure(String error, int index, int pageNo) {
                    Logger.warn(tag, "onException---- pageNo = " + pageNo);
                    // The flag is cleared before the error is shown, so the view can request the
                    // same index again at once.
                    pageLoading[index] = false;
                    if (view != null) {
                        view.showError(index, error);
                    }
                }
            });
        }
    }

    @Override
    public void loadSpecialData(List<UiAlbumAbstractNormal> specialAlbums) {
        // Special data always occupies slot 1, so it blocks a page load for index 1 until its
        // callback arrives, and a pending index-1 page load blocks it in turn.
        if (isLoading(1)) {
            Logger.error(tag, "fetchSpecialData---- checkLoadingStatus-- ");
            return;
        }
        pageLoading[1] = true;
        loader.fetchSpecialData(specialAlbums, new SearchDataSource.DataCallback() {
            @Override
            public void onPageData(int index, int pageNo, List<UiAlbumAbstractNormal> mPlayMarkInfoList) {
                pageLoading[index] = false;
                if (view != null) {
                    view.showResults(mPlayMarkInfoList, index);
                }
            }

            @Override
            public void onFailure(String msg, int index, int pageNo) {
                pageLoading[index] = false;
                if (view != null) {
                    view.showError(index, msg);
                }
            }
        });
    }

    private boolean isLoading(int index) {
        return pageLoading[index];
    }

    @Override
    public void onEvent() {
        SearchModelProxy.resetInstance();
    }

}
