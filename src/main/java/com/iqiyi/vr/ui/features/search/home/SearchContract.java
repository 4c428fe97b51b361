/*
 * Pairs the search home presenter, which loads history and hot words and clears history, with the
 * view that shows those lists and a loading state.
 */
package com.iqiyi.vr.ui.features.search.home;

import com.iqiyi.vr.app.base.Callback2;

import java.util.List;

public interface SearchContract {

    public interface SearchPresenter extends Callback2 {

        void loadHistory();

        void loadHotWords();

        void clearHistory();

    }

    public interface SearchView {

        void showHistory(List<String> data);

        void showHotWords(List<String> data);

        void refreshList();

        void showLoading();

    }

}
