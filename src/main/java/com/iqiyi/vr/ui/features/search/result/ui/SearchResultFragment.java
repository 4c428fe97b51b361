/*
 * Shows one tab of search results and drives its paging through the hosting SearchResultActivity.
 * Loads are requested with activity.fetchData for the page after the list's current page, and the
 * results come back through setResultData or onLoadError, which switch between the loading view,
 * the error view and the pull-to-refresh list. Pulling up asks for the next page while hasMore
 * holds and fewer than 100 items are shown, parking the pull view as the list footer until data
 * arrives. search resets this state for a new keyword without loading anything.
 */
package com.iqiyi.vr.ui.features.search.result.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.RefreshView;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.search.SearchResultActivity;
import com.iqiyi.vr.ui.features.search.result.callback.RetryCallback;
import com.iqiyi.vr.ui.features.search.view.NetErrorView;
import com.iqiyi.vr.ui.features.search.view.SearchListView;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ItemStatisticListener;

import java.util.List;

public class SearchResultFragment extends BaseFragment {

    @Override
    public String getLogTag() {
        return "SearchResultFragment";
    }

    private SearchResultActivity activity;
    private SearchListView listView;
    private NetErrorView netErrorView;
    private RefreshView refreshView;
    private View footerView;
    private View loadingView;
    private String keyWord;
    private int tabIndex;
    /**
     * Cleared when the last page is reached or a search has no results; search sets it back to
     * true.
     */
    private boolean hasMore = true;
    boolean loading = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SearchResultActivity or this cast throws; the reference is cleared in
        // onDetach so late results are ignored.
        activity = (SearchResultActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initView(View view) {
        refreshView = (RefreshView) view.findViewById(R.id.search_refresh);
        listView = (SearchListView) view.findViewById(R.id.search_lv);
        netErrorView = (NetErrorView) view.findViewById(R.id.net_error_view);
        loadingView = ((ViewStub) view.findViewById(R.id.loading_view)).inflate();

        initRefreshView();
        initListView();
        initRetryCallback();

        ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Returning false leaves the touch unconsumed, so the keyboard hides and the event still
        // goes on to the view's usual handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != activity) {
                    activity.hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        tabIndex = getArguments().getInt("tab_index");
        keyWord = getArguments().getString("key_word");
        clearData();
        // Only tab 0 loads on creation; other tabs wait for a retry, a pull-up or data handed in
        // through setResultData.
        if (tabIndex == 0) {
            loadNextPage();
        }
    }

    private void initRefreshView() {
        refreshView.setCanPullUpToRefresh(true);
        refreshView.setOnPullToRefreshListener(new RefreshView.OnPullToRefreshListener() {
            @Override
            public void onPullUpToRefresh(View push) {
                Logger.info(logTag, "onPullUpToRefresh ------ ");
                List<UiAlbumAbstractNormal> dataList = listView.getDataList();
                // Tab 1 never pages on pull-up and goes straight to the no-more-data state.
                if(tabIndex == 1) {
                    refreshView.showNoMoreData();
                }else if (hasMore && dataList.size() < 100) {
                    loadNextPage();
                    // The pull view is added as footer only when no footer exists; setResultData
                    // removes it when the page lands.
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(push);
                        footerView = push;
                    }
                } else {
                    refreshView.showNoMoreData();
                }
            }

            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onNoMoreData(View view) {
                Logger.info(logTag, "onNoMoreData ------ ");
                hasMore = false;

                // Swaps any loading footer for the given no-more-data view, keeping at most one
                // footer on the list.
                if(null != listView) {
                    if (null != footerView && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                        footerView = null;
                        refreshView.finishRefresh();
                    }

                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(view);
                        footerView = view;
                    }
                }
            }
        });
    }


    private void initListView() {
        listView.setOnItemClickListener(new ItemStatisticListener() {
            @Override
            public String getBlockName(AdapterView<?> parent, View view, int position, long id) {
                return StatisticKeys.BlockKeys.searchList;
            }

            @Override
            public String getSeatName(AdapterView<?> parent, View view, int position, long id) {
                return StatisticKeys.ButtonKeys.searchList;
            }

            @Override
            public String getPositionName(AdapterView<?> parent, View view, int position, long id) {
                // Statistics use 1-based positions, so the first row is reported as 1.
                return String.valueOf(position + 1);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                UiAlbumAbstractNormal data = listView.getDataAt(position);
                if (null != activity) {
                    activity.onClickToCinema(data);
                }
            }
        });
    }

    private void initRetryCallback() {
        netErrorView.setOnRetryCallback(new RetryCallback() {
            @Override
            public void onRetry() {
                Logger.info(logTag, "OnRetryClick----");
                // Retry asks for the page after the list's current page, the same number the
                // failed request used as long as no data arrived since.
                loadNextPage();
            }
        });
    }

    /**
     * Resets paging state and empties the list for a new keyword but starts no load; the caller
     * must request data afterwards.
     */
    public void search(String keyword) {
        loading = false;
        hasMore = true;
        keyWord = keyword;
        clearData();
        if (listView != null) {
            listView.clearList();
        }
        if (refreshView != null) {
            refreshView.setCanPullUpToRefresh(true);
            refreshView.finishRefresh();
        }
        // The footer reference is dropped only once it is actually removed from the list.
        if (footerView != null) {
            if (listView != null && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    public void onPageChanged(int position) {
        // Positions 0 and 1 show only the loading view while their data is awaited.
        if (position <= 1) {
            showState(true, false, false);
        }
    }

    public void setResultData(List<UiAlbumAbstractNormal> dataList) {
        if (null != activity && !activity.isFinishing()) {
            Logger.info(logTag, "setResultData ------ listview = " + listView + ", size = " + dataList.size());
            // An empty first page means no results, which shows the no-data error and stops
            // paging; an empty later page is simply appended. dataList must not be null, since its
            // size is logged above.
            if (getNextPageNo() <= 1 && dataList.isEmpty()) {
                showState(false, true, false);
                netErrorView.showState(NetErrorView.ErrorType.NoData, keyWord, tabIndex);
                hasMore = false;
            } else {
                showState(false, false, true);
                if (listView != null) {
                    listView.appendDataList(dataList);
                }
                // A successful page clears the pull-up footer and finishes the refresh so the next
                // pull can fire.
                if (footerView != null && listView != null) {
                    listView.removeFooterView(footerView);
                    footerView = null;
                    refreshView.finishRefresh();
                }
            }
        }
    }

    /**
     * Maps the codes SearchModel reports: "net" leaves hasMore set so retry and pull-up still
     * work, "nodata" stops paging, "limit" keeps the list visible in its no-more-data state, and
     * any other code is ignored.
     */
    public void onLoadError(String errorType) {
        if (null != activity && !activity.isFinishing()) {
            if ("net".equals(errorType)) {
                netErrorView.showState(NetErrorView.ErrorType.NetError, keyWord, tabIndex);
                showState(false, true, false);
            } else if ("nodata".equals(errorType)) {
                netErrorView.showState(NetErrorView.ErrorType.NoData, keyWord, tabIndex);
                showState(false, true, false);
                hasMore = false;
            } else if ("limit".equals(errorType)) {
                refreshView.showNoMoreData();
                showState(false, false, true);
            }
        }
    }

    private void loadNextPage() {
        if (null != activity) {
            // Needs the view to exist, since listView is read without a null check.
            activity.fetchData(tabIndex, listView.getPageNo() + 1);
        }
    }

    public List<UiAlbumAbstractNormal> getDataList() {
        return null != listView ? listView.getDataList() : null;
    }

    public int getNextPageNo() {
        // Before the view exists the next page is 1.
        return null != listView ? listView.getPageNo() + 1 : 1;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Each flag shows or hides one of the three state views; nothing changes while detached.
     */
    private void showState(boolean loadingViewVisibility, boolean netErrorViewVisibility,
                           boolean refreshViewVisibility) {
        if (activity != null) {
            loading = true;
            loadingView.setVisibility(loadingViewVisibility ? View.VISIBLE : View.GONE);
            netErrorView.setVisibility(netErrorViewVisibility ? View.VISIBLE : View.GONE);
            refreshView.setVisibility(refreshViewVisibility ? View.VISIBLE : View.GONE);
        }
    }

    private void clearData() {

    }
}
