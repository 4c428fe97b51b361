/*
 * Lazily created single instance that owns one SearchModel and forwards each request to it
 * unchanged.
 */
package com.iqiyi.vr.ui.features.search.home.model;

public class SearchModelFacade implements RecordSource {

    private static SearchModelFacade instance = null;

    public static SearchModelFacade getInstance() {
        if (instance == null) {
            instance = new SearchModelFacade();
        }
        return instance;
    }

    /**
     * Dropping the instance lets the next getInstance build a new facade with a new SearchModel,
     * and so a new TaskExecutor. Holders of the old instance keep using it.
     */
    public static void resetInstance() {
        instance = null;
    }

    SearchModel model;

    private SearchModelFacade() {
        this.model = new SearchModel();
    }

    public void fetchHistory(int count, DataCallback callback) {
        model.fetchHistory(count, callback);
    }

    public void fetchHotWords(int count, DataCallback callback) {
        model.fetchHotWords(count, callback);
    }

    public void clearHistory() {
        model.clearHistory();
    }

}
