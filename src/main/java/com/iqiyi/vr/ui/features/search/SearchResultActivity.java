/*
 * Shows search results for one keyword in three tabs, All, Panorama and 3D, each a
 * SearchResultFragment in a pager under a tab strip. Pages are requested from a
 * ResultPresenterImpl through fetchData. Its showResults and showError callbacks are moved onto
 * the UI thread before they update the tab's fragment. The tab strip stays hidden and swiping
 * stays off until tab 0 returns a non-empty list. A new keyword from the input reloads every tab,
 * while clearing or cancelling the input finishes with result code 1315 or 1316 for the caller.
 */
package com.iqiyi.vr.ui.features.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoSourceL2;
import com.iqiyi.vr.tvapi.videoplay.VideoStatisticParam;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.search.utils.SearchConstants;
import com.iqiyi.vr.ui.features.search.result.ResultContract;
import com.iqiyi.vr.ui.features.search.result.ResultPresenterImpl;
import com.iqiyi.vr.ui.features.search.result.ui.SearchPagerAdapter;
import com.iqiyi.vr.ui.features.search.result.ui.SearchResultFragment;
import com.iqiyi.vr.ui.features.search.result.ui.SearchTabIndicatorAdapter;
import com.iqiyi.vr.ui.features.search.view.CustomViewPager;
import com.iqiyi.vr.ui.features.search.view.SearchInputView;
import com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.PageKeys;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SearchResultActivity extends BaseActivity implements ResultContract.ResultView {
    private MagicIndicator magicIndicator;
    private SearchTabIndicatorAdapter tabAdapter;
    private CustomViewPager viewPager;
    /**
     * Parsed once per instance and used as the tab strip's background.
     */
    private final int backgroundColor = Color.parseColor("#FFFFFF");
    private SearchPagerAdapter pagerAdapter;
    final List<String> tabNames = new ArrayList<String>();
    private ResultContract.ResultPresenter presenter;
    private SearchInputView searchInput;
    private String keyWord;
    /**
     * Latches once the tab strip has been shown for the current keyword. resetAll clears it for a
     * new keyword.
     */
    private boolean indicatorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tab names are added in a fixed order whose positions 0, 1 and 2 are the tab indexes used
        // throughout. They must be in place before initIndicator and initViewPager read the list.
        tabNames.add(SearchConstants.tabAll);
        tabNames.add(SearchConstants.tabPano);
        tabNames.add(SearchConstants.tab3D);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initData(Bundle saveData) {
        // The keyword SearchFragment passes under the "key_word" extra.
        keyWord = getIntent().getStringExtra("key_word");
    }

    @Override
    public void initView(View saveView) {
        searchInput = (SearchInputView) findViewById(R.id.search_input);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_searchtab);
        viewPager = (CustomViewPager) findViewById(R.id.search_page);
        initIndicator();
        initViewPager();
        setupTouchListener(saveView);
        // Input block exposure is reported each time the view is set up.
        ServiceProvider.getInstance().getReporter().reportBlockShow(PageKeys.searchResultPage,
                BlockKeys.searchInput, "");
    }

    @Override
    protected void onDestroy() {
        // The presenter is only created in initEvent, so it may still be null here.
        super.onDestroy();
        if (presenter != null) {
            presenter.onEvent();
        }
    }

    @Override
    public void initEvent() {
        // Starts with the tab strip hidden and the pager locked on tab 0 until a first result
        // decides otherwise.
        magicIndicator.setVisibility(View.GONE);
        viewPager.setCanScroll(false);
        viewPager.setVisibility(View.VISIBLE);
        presenter = new ResultPresenterImpl(this);
    }

    void setupTouchListener(View saveView) {
    	((ViewGroup)saveView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        saveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch that reaches the root closes the keyboard. Returning false leaves the
                // event to other handlers.
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * 设置tabIndicator
     */
    private void initIndicator() {
        magicIndicator.setBackgroundColor(backgroundColor);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true); // 自适应模式
        commonNavigator.setScrollPivotX(0.5f);
        // The adapter gets the pager so that tapping a tab can switch pages, and ViewPagerHelper
        // keeps the strip in step when pages are swiped.
        tabAdapter = new SearchTabIndicatorAdapter(this, viewPager, tabNames);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager); // 绑定关联ViewPager
    }

    private SearchInputView.SearchInputListener searchInputListener = new SearchInputView.SearchInputListener() {
        @Override
        public boolean onSearch(String keyword) {
            resetAll(keyword);
            return true;
        }

        @Override
        public boolean onClearInput() {
            // SearchFragment.onActivityResult reads these codes: 1315 clears its input and 1316
            // resets it.
            finishWithResult(1315);
            return false;
        }

        @Override
        public boolean onCancel() {
            finishWithResult(1316);
            return false;
        }

    };

    private void initViewPager() {
        searchInput.setInputText(keyWord);
        searchInput.setSearchInputEvent(searchInputListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        List<SearchResultFragment> fragmentList = new ArrayList<SearchResultFragment>();
        // Each fragment gets its tab index and the keyword as arguments, in the same order as
        // tabNames.
        for (int i = 0; i < tabNames.size(); i++) {
            Bundle data = new Bundle();
            data.putInt("tab_index", i);
            data.putString("key_word", keyWord);
            SearchResultFragment fragment = new SearchResultFragment();
            fragment.setArguments(data);
            fragmentList.add(fragment);
        }
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabNames, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With three tabs the limit is 2, so all fragments stay alive and keep their data when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(tabNames.size() - 1);
        viewPager.setCurrentItem(0); // 设置显示第一个Fragment
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void fetchFirstPage() {
        fetchData(0, 1);
    }

    public void fetchData(int tabIndex, int pageNo) {
        Logger.info(tag, "onFetchData---- tab = " + tabIndex + ", pageNo = " + pageNo);
        // The fragment is told which page is being requested before the presenter is asked for it.
        pagerAdapter.getFragment(tabIndex).onPageChanged(pageNo);
        if (tabIndex == 1) {
            // 全景VR就在alltab的数据中过滤
            List<UiAlbumAbstractNormal> allTabList = pagerAdapter.getFragment(0).getDataList();
            // Tab 1 reuses tab 0's list when that list already holds at least 100 items. Otherwise
            // it asks for page 1 with 100 items, whatever pageNo was passed.
            if (allTabList == null || allTabList.size() < 100) {
                presenter.loadPage(1, 100, tabIndex, keyWord);
                Logger.info(tag, "onFetchData ---- tab=" + tabIndex + ",pageNo----,key = "
                        + keyWord);
            } else {
                presenter.loadSpecialData(allTabList);
            }

        } else {
            String keyWordValid = keyWord;
            if (tabIndex == 2) {
                // 3D页签：关键词末尾补上页签名
                keyWordValid = keyWord.endsWith(SearchConstants.tab3D) ? keyWord : keyWord
                        + SearchConstants.tab3D;
            }
            // Tabs 0 and 2 load 25 items per page. On the 3D tab a keyword "X" becomes "X"
            // followed by the 3D tab name, unless it already ends with it.
            presenter.loadPage(pageNo, 25, tabIndex, keyWordValid);
        }

    }

    private void resetAll(String newKeyWord) {
        // Repeating the current keyword does nothing beyond a log line.
        if (keyWord.equals(newKeyWord)) {
            Logger.error(tag, "resetAll ---- keyword is the same and interrupt");
        } else {
            keyWord = newKeyWord;
            indicatorShown = false;
            int fragmentNum = pagerAdapter.getCount();
            for (int i = 0; i < fragmentNum; i++) {
                // Every tab fragment is told the new keyword before tab 0 is reloaded.
                pagerAdapter.getFragment(i).search(newKeyWord);
            }
            int originTab = viewPager.getCurrentItem();
            // Moving from another tab to 0 fires onPageSelected, which fetches tab 0 when its
            // fragment has not loaded past the first page. ViewPager does not fire it when the
            // current item is already 0, so that case fetches the first page directly.
            viewPager.setCurrentItem(0);
            if (originTab == 0) {
                fetchFirstPage();
            }
        }
    }

    private void updateIndicatorVisibility(int tabIndex, boolean isEmpty) {
        // Only tab 0 results control the tab strip.
        if (magicIndicator == null || viewPager == null || tabIndex != 0) {
            return;
        }
        // Once shown, the strip stays visible and its exposure is reported only once, even if a
        // later tab-0 result is empty. Before that, an empty tab-0 result keeps the strip hidden
        // and the pager locked.
        if (!isEmpty && !indicatorShown && magicIndicator != null) {
            indicatorShown = true;
            magicIndicator.setVisibility(View.VISIBLE);
            viewPager.setCanScroll(true);
            ServiceProvider.getInstance().getReporter()
                    .reportBlockShow(PageKeys.searchResultPage, BlockKeys.searchTab, "");
        } else if (isEmpty && !indicatorShown && magicIndicator != null) {
            magicIndicator.setVisibility(View.GONE);
            viewPager.setCanScroll(false);
        }
    }

    @Override
    public void showResults(final List<UiAlbumAbstractNormal> list, final int tabIndex) {
        Logger.info(tag, "setResultData ---- tabIndex = " + tabIndex + ", list = " + list.size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback may arrive after the activity has started finishing; in that case
                // the result is dropped.
                if (isFinishing() || pagerAdapter == null) {
                    return;
                }
                updateIndicatorVisibility(tabIndex, list.isEmpty());
                pagerAdapter.getFragment(tabIndex).setResultData(list);
                ServiceProvider.getInstance().getReporter()
                        .reportBlockShow(PageKeys.searchResultPage, BlockKeys.searchList, "");
            }
        });
    }

    @Override
    public void showError(final int tabIndex, final String errorMsg) {
        Logger.info(tag, "onError --- " + tabIndex + "," + errorMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An error on tab 0 counts as empty, so the strip stays hidden unless it was
                // already shown.
                updateIndicatorVisibility(tabIndex, true);
                pagerAdapter.getFragment(tabIndex).onLoadError(errorMsg);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int tabIndex, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int tabIndex) {
            int oldStartIndex = pagerAdapter.getFragment(tabIndex).getNextPageNo();
            boolean oldHasMore = pagerAdapter.getFragment(tabIndex).hasMore();
            // Fetches only when the tab has not loaded past its first page and still has more.
            // Returning to a tab that has already loaded therefore sends no new request.
            if (oldStartIndex <= 1 && oldHasMore) {
                fetchData(tabIndex, oldStartIndex);
            }
            hideKeyboard();
        }
    };

    public void onClickToCinema(UiAlbumAbstractNormal album) {
        if (album == null) {
            Logger.error(tag, "onClickToCinima, album should not be null !!! ----");
            return;
        }
        Logger.info(tag, "onClickToCinima----" + album.name);
        VideoInputData videoInput = new VideoInputData(album);
        // Playback statistics mark the video as coming from the search list, with the album's
        // channel id.
        videoInput.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam(
                VideoSourceL2.ver_search_list, album.chnId);
        playVideo(videoInput);
    }

    @Override
    public String getPageName() {
        return PageKeys.searchResultPage;
    }

}
