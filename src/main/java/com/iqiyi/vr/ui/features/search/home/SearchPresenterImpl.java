/*
 * Connects the search home view to the shared SearchModelFacade. Each load request goes to the
 * model, and its callback hands the list to the view and then asks the view to refresh. History
 * loading shows a loading state first, while hot words do not. Clearing history only forwards to
 * the model and does not update the view.
 */
package com.iqiyi.vr.ui.features.search.home;

import com.iqiyi.vr.ui.features.search.base.TaggedBase;
import com.iqiyi.vr.ui.features.search.home.model.RecordSource;
import com.iqiyi.vr.ui.features.search.home.model.SearchModelFacade;

import java.util.List;

public class SearchPresenterImpl extends TaggedBase implements SearchContract.SearchPresenter {

    private SearchContract.SearchView view;
    private SearchModelFacade model;

    public SearchPresenterImpl(SearchContract.SearchView view) {
        this.view = view;
        // The facade is fetched once here, so a later resetInstance affects only instances
        // obtained after it, not this presenter.
        this.model = SearchModelFacade.getInstance();
    }

    @Override
    public void loadHistory() {
        view.showLoading();
        model.fetchHistory(5, new RecordSource.DataCallback() {
            @Override
            public void onDataLoaded(List<String> data) {
                view.showHistory(data);
                view.refreshList();
            }
        });
    }

    @Override
    public void loadHotWords() {
        model.fetchHotWords(10, new RecordSource.DataCallback() {
            @Override
            public void onDataLoaded(List<String> data) {
                view.showHotWords(data);
                view.refreshList();
            }
        });
    }

    @Override
    public void clearHistory() {
        model.clearHistory();
    }

    @Override
    public void onEvent() {
        SearchModelFacade.resetInstance();
    }
}
