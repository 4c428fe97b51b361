/*
 * Runs each search home request as a named Task2 on the TaskExecutor inherited from BaseComponent,
 * so the method returns once the task is scheduled. Loaded lists reach the caller only through the
 * DataCallback invoked inside the task's call(). The task's return value and its empty finish
 * callback carry nothing back.
 */
package com.iqiyi.vr.ui.features.search.home.model;

import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.features.search.base.BaseComponent;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchModel extends BaseComponent implements RecordSource {

    public void fetchHistory(final int count, final DataCallback callback) {
        Logger.info(tag, "getRecordData --- count = " + count);
        Task2 task = new Task2("SearchModel.getRecordData", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // History is passed on exactly as the API returns it, without trimming; with a
                // null callback the request still runs and the result is dropped.
                List<String> list = MainApiImpl.getInstance().getAlbumListApi().getRecordList(count);
                if (callback != null) {
                    callback.onDataLoaded(list);
                }
                return 0;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean z, Object response) {

            }
        });
        executor.schedule(task);
    }

    public void fetchHotWords(final int count, final DataCallback callback) {
        Logger.info(tag, "getHotData --- count = " + count);
        Task2 task = new Task2("SearchModel.getHotData", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<String> list = MainApiImpl.getInstance().getAlbumListApi().getHotList(count);
                if (callback != null) {
                    // The list is trimmed to at most count items: with count 10, a 14-item list
                    // yields the first 10 and a 6-item list yields all 6.
                    callback.onDataLoaded(list.subList(0, Math.min(count, list.size())));
                }
                return 0;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean z, Object response) {

            }
        });
        executor.schedule(task);
    }

    public void clearHistory() {
        Logger.info(tag, "clearRecords --- ");
        Task2 task = new Task2("SearchModel.clearRecords", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Clearing reports nothing back, so callers cannot learn when or whether it
                // finished.
                MainApiImpl.getInstance().getAlbumListApi().clearRecords();
                return null;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean z, Object response) {

            }
        });
        executor.schedule(task);
    }
}
