/*
 * Runs search requests as background tasks and reports their outcome through a DataCallback.
 * fetchPageData checks connectivity, asks the album list API for the total hit count, and only
 * then requests the page, turning each failure into the error code "net", "nodata" or "limit". Tab
 * 0 sends includePlayable 1 and other tabs send 0, and tab 1 results are further cut down by
 * filterValid, which fetchSpecialData also applies to a caller-supplied list. The task's return
 * value is a fixed 0 and its task callbacks are empty, so DataCallback is the only output.
 */
package com.iqiyi.vr.ui.features.search.result.model;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.features.search.base.BaseComponent;
import com.iqiyi.vr.ui.features.search.utils.AlbumClassifier;
import com.iqiyi.vr.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchModel extends BaseComponent implements SearchDataSource {

    @Override
    public void fetchPageData(final int pageNo, final int pageSize, final int tabIndex, final String keyword,
                              final DataCallback callback) {
        Logger.info(tag, "fetchPageData");
        // The DataCallback is called from inside this task, so it runs wherever executor runs the
        // task and callers must not assume it runs on their own thread.
        Task2 task = new Task2("SearchModel.fetchPageData", new Callable() {
            public Object call() throws Exception {
                int includePlayable;
                if (!NetworkUtil.isNetworkAvailable()) {
                    Logger.warn(tag, "fetchPageData , NetworkChecker ------ " + pageNo + "," + tabIndex);
                    callback.onFailure("net", tabIndex, pageNo);
                } else {
                    if (tabIndex == 0) {
                        includePlayable = 1;
                    } else {
                        includePlayable = 0;
                    }

                    int total = MainApiImpl.getInstance().getAlbumListApi().getSearchAlbumCount(keyword, includePlayable);
                    // A count of -11 is reported as a "net" failure, and any other count of zero
                    // or below as "nodata".
                    if (total == -11) {
                        Logger.warn(tag, "fetchPageData , net error ------ " + pageNo + "," + tabIndex);
                        callback.onFailure("net", tabIndex, pageNo);
                    } else if (total <= 0) {
                        Logger.warn(tag, "fetchPageData , no data ------- " + pageNo + "," + tabIndex);
                        callback.onFailure("nodata", tabIndex, pageNo);
                    } else {
                        Logger.info(tag, "GetTotalSearchAlbumCount---- total = " + total + ", pageNo = " + pageNo);
                        // Page numbers start at 1: with total 45 and pageSize 20, page 3 starts
                        // after 40 items and is fetched, while page 4 starts after 60 and yields
                        // "limit".
                        if (total > (pageNo - 1) * pageSize) {
                            List<UiAlbumAbstractNormal> dataList = MainApiImpl.getInstance().getAlbumListApi().searchAlbums(pageNo, pageSize,
                                    keyword, includePlayable);
                            if (tabIndex == 1) {
                                //非全部的Tab，过滤数据。
                                dataList = filterValid(dataList);
                            }
                            callback.onPageData(tabIndex, pageNo, dataList);
                        } else {
                            Logger.warn(tag, "fetchPageData, exceed limit ------- " + pageNo + "," + tabIndex);
                            callback.onFailure("limit", tabIndex, pageNo);
                        }
                    }
                }
                return 0;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean isSuccess, Object result) {

            }
        });
        executor.execute(task);
    }

    @Override
    public void fetchSpecialData(final List<UiAlbumAbstractNormal> dataList, final DataCallback callback) {
        Logger.info(tag, "fetchSpecialData ------- ");
        Task2 task = new Task2("SearchModel.fetchSpecialData", new Callable() {
            public Object call() throws Exception {
                // The filtered list is reported as page 1 of tab 1, the same tab and page shape
                // fetchPageData gives for a first tab 1 page.
                List<UiAlbumAbstractNormal> albumList = filterValid(dataList);
                callback.onPageData(1, 1, albumList);

                return 0;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean isSuccess, Object result) {
            }
        });
        executor.execute(task);
    }

    /**
     * Returns a new list holding, in order, only the entries AlbumClassifier accepts as playable;
     * an empty input gives an empty list and a null input throws in the loop.
     */
    private List<UiAlbumAbstractNormal> filterValid(List<UiAlbumAbstractNormal> dataList) {
        List<UiAlbumAbstractNormal> albumList = new ArrayList<UiAlbumAbstractNormal>();
        for (UiAlbumAbstractNormal data :
                dataList) {
            if(AlbumClassifier.isPlayable(data)) {
                albumList.add(data);
            }
        }
        return albumList;
    }
}
