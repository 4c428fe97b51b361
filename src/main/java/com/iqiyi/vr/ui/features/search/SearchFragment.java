/*
 * Runs the search home screen: a keyword input, a history list and a hot-word list, filled by a
 * SearchPresenterImpl that calls back showHistory and showHotWords. Those callbacks post their
 * view updates through a main-thread handler and keep the lists, which the click listeners later
 * index by position. A search that is not a debug command opens SearchResultActivity with request
 * code 1314, whether it was typed or picked from history or hot words. The result code that comes
 * back decides how the input is restored. Block exposure is reported when the screen resumes or is
 * shown again, and when a block first gains data.
 */
package com.iqiyi.vr.ui.features.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.search.home.SearchContract;
import com.iqiyi.vr.ui.features.search.home.SearchPresenterImpl;
import com.iqiyi.vr.ui.features.search.view.SearchHotView;
import com.iqiyi.vr.ui.features.search.view.SearchInputView;
import com.iqiyi.vr.ui.features.search.view.SearchRecordView;
import com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.ButtonKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.PageKeys;
import com.iqiyi.vr.ui.statistic.listener.ItemStatisticListener;
import com.iqiyi.vr.utils.BackDoorCommand;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.List;

public class SearchFragment extends BaseFragment implements SearchContract.SearchView {
    /**
     * UI updates from the presenter callbacks go through this handler rather than running on the
     * caller's thread.
     */
    private Handler handler = new MainThreadHandler();

    private Context context;
    private SearchContract.SearchPresenter presenter = new SearchPresenterImpl(this);
    private SearchInputView searchInput;
    private SearchRecordView historyView;
    private SearchHotView hotView;
    /**
     * Set once a non-empty hot-word list arrives and never reset, so later starts skip reloading
     * hot words.
     */
    private boolean hasHotWords = false;
    /**
     * The last list given to showHistory. History clicks index into it, so it must match what
     * historyView displays.
     */
    private List<String> historyWords;
    private List<String> hotWords;

    @Override
    public String getLogTag() {
        return "FragmentSearch";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(View rootView) {
        searchInput = (SearchInputView) rootView.findViewById(R.id.search_input);
        historyView = (SearchRecordView) rootView.findViewById(R.id.search_history);
        hotView = (SearchHotView) rootView.findViewById(R.id.search_hot);
        ((ViewGroup) rootView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (searchInput != null) {
                    searchInput.hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        bindListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        if (presenter != null) {
            // Tells the presenter the view is going away when the fragment detaches.
            presenter.onEvent();
        }
    }

    @Override
    public View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure is reported only when the app is in the foreground and the host activity says
        // the search page is the current one.
        if (isSearchTabVisible()) {
            reportAllTabs();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isSearchTabVisible()) {
            // History is reloaded on every visible start. Hot words are fetched only until a
            // non-empty list has been received.
            presenter.loadHistory();
            if (!hasHotWords) {
                presenter.loadHotWords();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // The framework passes the new hidden state here, so false means the fragment has just
        // been shown, and that is when exposure is reported.
        if (!isVisibleToUser) {
            reportAllTabs();
        }
    }

    private boolean isSearchTabVisible() {
        // Casts the host to EntryActivity, so this fragment must be hosted there.
        return ((VRApplicationController) VRApplicationController.getInstance()).isForeground()
                && PageKeys.searchPage.equals(((EntryActivity) getActivity()).getPageName());
    }

    private void reportAllTabs() {
        // The input block is always reported. History and hot words are reported only if their
        // views already hold data, because hasData is false here.
        reportTab(1, false);
        reportTab(2, false);
        reportTab(3, false);
    }

    private void bindListeners() {
        searchInput.setSearchInputEvent(searchInputListener);
        // Spacing between history entries is 14 dp, converted to pixels for this screen.
        historyView.setIerval(DisplayUtils.dip2px(getContext(), 14.0f));
        historyView.setClickListener(historyListener);
        hotView.setOnItemClickListener(hotItemListener);
    }

    private SearchInputView.SearchInputListener searchInputListener = new SearchInputView.SearchInputListener() {
        @Override
        public boolean onSearch(String keyword) {
            // Debug commands typed into the box are run instead of searched and never reach the
            // result screen.
            if (BackDoorCommand.isDebugCommand(keyword)) {
                BackDoorCommand.execute(keyword);
            } else {
                jumpToSearchResult(keyword);
            }
            return true;
        }

        @Override
        public boolean onClearInput() {
            return false;
        }

        @Override
        public boolean onCancel() {
            return false;
        }

    };

    private SearchRecordView.RecordClickListener historyListener = new SearchRecordView.RecordClickListener() {
        @Override
        public void onRecordClick(int index) {
            Logger.verbose(logTag, "onItemClick()--- index = " + index);
            // index is the position in the history view, mapped back to its keyword through
            // historyWords.
            jumpToSearchResult(historyWords.get(index));
        }

        @Override
        public void onClearClick() {
            // 清楚历史记录
            clearHistory();
            Logger.verbose(logTag, "onClearClick() ----");
        }
    };

    private AdapterView.OnItemClickListener hotItemListener = new ItemStatisticListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The base listener runs first, then a separate click report carries the query itself.
            super.onItemClick(parent, view, position, id);
            final String query = hotWords.get(position);
            jumpToSearchResult(query);
            ServiceProvider.getInstance()
                    .getReporter()
                    .reportClick(PageKeys.searchPage, BlockKeys.searchPopular,
                            ButtonKeys.searchQuery, "", "", query
                    );
        }

        @Override
        public String getBlockName(AdapterView<?> parent, View view, int position, long id) {
            return BlockKeys.searchPopular;
        }

        @Override
        public String getSeatName(AdapterView<?> parent, View view, int position, long id) {
            return ButtonKeys.searchPopular;
        }

        @Override
        public String getPositionName(AdapterView<?> parent, View view, int position, long id) {
            // Positions are reported 1-based, so the first hot word is reported as "1".
            return String.valueOf(position + 1);
        }

    };

    private void jumpToSearchResult(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("key_word", keyword);
        intent.setClass(context, SearchResultActivity.class);
        // 1314 is the request code that onActivityResult checks. The keyword goes in the
        // "key_word" extra, which SearchResultActivity reads back.
        startActivityForResult(intent, 1314);
        // This click is reported under the input block and keyboard button for every search path,
        // including history and hot-word clicks.
        ServiceProvider
                .getInstance()
                .getReporter()
                .reportClick(PageKeys.searchPage, BlockKeys.searchInput,ButtonKeys.searchKeyboard,
                        "", "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1314) {
            switch (resultCode) {
            // SearchResultActivity finishes with 1315 when its input is cleared and 1316 when it
            // is cancelled. Any other code, such as the default when it closes without setting
            // one, just empties the text.
            case 1315:
                if (searchInput != null) {
                    searchInput.clearInput();
                }
                break;
            case 1316:
                if (searchInput != null) {
                    searchInput.reset();
                }
                break;
            default:
                if (searchInput != null) {
                    searchInput.setInputText("");
                }
                break;
            }
        }
        Logger.verbose(logTag, "onActivityResult --- resultCode =  " + resultCode);
    }

    @Override
    public void showHistory(final List<String> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (historyView == null) {
                    return;
                }
                if (historyView.isEmpty()) {
                    // Checked before the new list is set, so history exposure is reported only
                    // when the view goes from empty to holding entries.
                    reportTab(2, list != null && !list.isEmpty());
                }
                historyView.setDataList(list);
            }
        });
        // Stored at once on the calling thread, before the posted view update runs.
        historyWords = list;
    }

    @Override
    public void showHotWords(final List<String> hotWords) {
        this.hotWords = hotWords;
        if (hotWords != null && !hotWords.isEmpty()) {
            hasHotWords = true;
            // 热词区域由空变为有数据时上报曝光
            if (hotView != null && hotView.hasNoData()) {
                reportTab(3, true);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hotView == null) {
                    return;
                }
                hotView.setDataList(hotWords);
            }
        });

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void refreshList() {
    }

    public void clearHistory() {
        presenter.clearHistory();
        // The view is emptied at once rather than waiting for a showHistory callback.
        historyView.setDataList(null);
    }

    /**
     * 上报各区域曝光
     * 
     * @param tabIndex 1 输入，2 历史，3 热词
     * @param hasData tab是否有数据
     */
    private void reportTab(int tabIndex, boolean hasData) {
        // hasData lets a caller report a block whose view is not yet filled. Without it, history
        // and hot words are reported only when their views already show data.
        switch (tabIndex) {
        case 1:
            ServiceProvider.getInstance().getReporter()
                    .reportBlockShow(PageKeys.searchPage, BlockKeys.searchInput, "");
            break;
        case 2:
            if (hasData || historyView != null && !historyView.isEmpty()) {
                ServiceProvider.getInstance().getReporter()
                        .reportBlockShow(PageKeys.searchPage, BlockKeys.searchHistory, "");
            }
            break;
        case 3:
            if (hasData || hotView != null && !hotView.hasNoData()) {
                ServiceProvider.getInstance().getReporter()
                        .reportBlockShow(PageKeys.searchPage, BlockKeys.searchPopular, "");
            }
            break;
        default:
            // Do nothing
            break;
        }
    }

}
