/*
 * Shows the recommend column as a ViewPager of ChannelFragment pages under a tab indicator. When
 * the view is created it wires page-change reporting, builds the indicator from the local tab
 * config, then submits a task that loads the catalog and the page list of columnId into pageInfos.
 * onTaskFinish turns a zero code into one page and tab per loaded page. Any other code shows a
 * message and falls back to pages built from the local tabs, at most once. Tab clicks and
 * indicator showings are sent to the statistics reporter.
 */
package com.iqiyi.vr.ui.features.recommend.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.adapter.RecommendPagerAdapter;
import com.iqiyi.vr.ui.features.recommend.adapter.TabTitleAdapter;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.AppConstants;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class RecommendFragment extends BaseFragment implements Task2.TaskCallback {
    /**
     * Static, so every instance loads the same column, and a change applies to the next
     * loadNavigateInfo of any instance.
     */
    public static int columnId = 0;

    private ViewPager viewPager;

    private RecommendPagerAdapter pagerAdapter;

    /**
     * pageTitles and pageFragments are parallel lists rebuilt together, with index i of each
     * describing the same page, and handed to the pager adapter.
     */
    private ArrayList<String> pageTitles = new ArrayList<>(); // 页面列表标题
    /**
     * Final because it is also the lock object for the loading task; filled in page index order.
     */
    private final ArrayList<QiyiVideo.qv_page_info> pageInfos = new ArrayList<>(); // 页面列表

    private QiyiVideo.qv_int_value columnValue, pageCountValue;
    private ArrayList<ChannelFragment> pageFragments = new ArrayList<>();
    private LoadingView loadingView = null;

    // Tab 栏适配器
    private TabTitleAdapter navigatorAdapter = null;
    /**
     * Holds local tab names after initIndicator and page names after refreshIndicator; passed to
     * each TabTitleAdapter.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Null until initIndicator runs; showFallbackPages builds nothing while it is null.
     */
    private ArrayList<RecommendDataLoader.TabInfo> tabInfos = null;

    MagicIndicator magicIndicator = null;

    /**
     * Set only once fallback pages are installed; showPages does not reset it, so a later failure
     * never reinstalls them.
     */
    private boolean tabsLoaded = false; // 兜底页面是否已显示

    private void loadTabInfos() {
        // 加载 Tab 栏本地配置文件
        tabInfos = new ArrayList<RecommendDataLoader.TabInfo>();
        // The list is filled in place and the return value is ignored; tabNames is then rebuilt so
        // its index i matches tabInfos index i.
        RecommendDataLoader.loadTabInfos(getContext(), tabInfos);

        // 更新缓存
        tabNames.clear();
        for (int i = 0; i < tabInfos.size(); ++i) {
            RecommendDataLoader.TabInfo tab = tabInfos.get(i);
            tabNames.add(tab.name);
        }
    }

    private void bindPageListener() {
        // Without a ViewPager no listener is added, and page changes go unreported.
        if (viewPager == null) {
            return;
        }

        // onPageSelected receives the newly selected page index, which is reported as a tab
        // click.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void reportTabClick(int tabNumber /* from 0 */) {
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        String page = ((BaseActivity) getActivity()).getPageName();
        String block = StatisticKeys.BlockKeys.topNavBar;
        // The seat is one-based: page index 0 is reported as vr_video_tab1.
        String rseat = "vr_video_tab" + (tabNumber + 1);
        StatisticsReporter.getInstance().sendPositionClick(page, block, rseat, "", "", "");
    }

    private void initIndicator() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);

        // 加载 Tab 配置文件
        loadTabInfos();

        // Local tabs are loaded first so the adapter below starts with their names. With state
        // saving disabled, the ViewPager's own state, such as the current item, is not saved or
        // restored with the view hierarchy.
        viewPager.setSaveEnabled(false);

        navigatorAdapter = new TabTitleAdapter(getContext(), viewPager, tabNames);
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Tab 的第一次展示，需要单独发送块级统计
        ServiceProvider.getInstance().getReporter().sendBlockShow(((BaseActivity) getActivity()).getPageName(),
            StatisticKeys.BlockKeys.topNavBar, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        columnValue = new QiyiVideo.qv_int_value();
        pageCountValue = new QiyiVideo.qv_int_value();
        loadingView = new LoadingView(getActivity(), rootView);

        // Order matters: the task needs the loading view, and initIndicator fills tabInfos, which
        // showFallbackPages needs when the task fails.
        bindPageListener();
        initIndicator();
        loadNavigateInfo();
    }


    @Override
    public String getLogTag() {
        return "FragmentRecommend";
    }

    /**
     * 加载频道信息
     */
    public void loadNavigateInfo() {

        // The callable returns an Integer code, 0 on success, and the result goes to onTaskFinish
        // through this fragment as callback.
        Task2 tasks = new Task2(this.getClass().getName(), new Callable<Object>() {

            @Override
            public Object call() throws Exception {

                // Locking pageInfos keeps two runs of this body from clearing and filling the list
                // at the same time.
                synchronized (pageInfos) {
                    loadingView.show();
                    pageInfos.clear();

                    if (!VrApiClient.getInstance().isInitialized()) {
                        // If the API client is not initialized yet, it is initialized here
                        // before the catalog is touched.
                        MainApiImpl.getInstance().initialize(3);
                    }

                    Logger.verbose(logTag, "queryNavigateInfo call");
                    int code;
                    // An existing catalog is updated, otherwise it is loaded from scratch; any
                    // non-zero code ends the task with that code.
                    if (MainApiImpl.getInstance().getVideoCatalogApi().hasCatalog()) {
                        code = MainApiImpl.getInstance().getVideoCatalogApi().updateCatalog();
                    } else {
                        code = MainApiImpl.getInstance().getVideoCatalogApi().loadCatalog();
                    }
                    if (code != 0)
                        return code;

                    Logger.verbose(logTag, "Get column info");
                    // 栏目信息
                    QiyiVideo.qv_column_info columnInfo = new QiyiVideo.qv_column_info();
                    code = MainApiImpl.getInstance().getVideoCatalogApi().getColumnInfo(columnId, columnInfo);
                    if (code != 0) {
                        return code;
                    }

                    // With a page count of 0 the loop is skipped, and the code 0 from
                    // getColumnInfo is returned with pageInfos empty.
                    int pageCount = columnInfo.pageCount;
                    Logger.verbose(logTag, "Got page count: " + pageCount);

                    // 页面列表
                    for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                        QiyiVideo.qv_page_info pageInfo = new QiyiVideo.qv_page_info();
                        code = MainApiImpl.getInstance().getVideoCatalogApi().getPageInfo(columnId, pageIndex, pageInfo);
                        // A failure stops at that page and keeps earlier ones: with 3 pages and a
                        // failure on index 1, pageInfos holds only page 0.
                        if (code != 0) {
                            return code;
                        }
                        pageInfos.add(pageInfo);
                    }

                    return code;
                }

            }
        }, 0, this);
        taskHandler.submit(tasks);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() throws NullPointerException {
    }

    @Override
    public void onTaskFinish(boolean taskSucceed, Object result) {
        loadingView.dismiss();
        Logger.debug(logTag, "taskSucceed: " + taskSucceed);
        // A null result counts as -1. taskSucceed is only logged; the branch depends on the code
        // alone.
        int code = result == null ? -1 : (Integer) result;
        // Code 11 and other non-zero codes differ only in the string shown; both fall back to
        // local pages.
        if (code == 11) {
            showLoading(getString(R.string.network_not_connected));
            showFallbackPages();
        }else if (code != 0) {
            showLoading(getString(R.string.update_failed_retry));
            showFallbackPages();
        } else {
            refreshIndicator();
            showPages();
        }
    }

    /**
     * Builds a new navigator and adapter on the current tabNames, then replaces the names with
     * page names and pushes them through setTitles.
     */
    private void refreshIndicator() {
        MagicIndicator indicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        indicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);

        navigatorAdapter = new TabTitleAdapter(getContext(), viewPager, tabNames);
        commonNavigator.setAdapter(navigatorAdapter);

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

        tabNames.clear();
        for (int i = 0; i < pageInfos.size(); i++) {
            tabNames.add(pageInfos.get(i).name);
        }
        if (navigatorAdapter != null) {
            navigatorAdapter.setTitles(tabNames);
        }
    }

    private void showPages() {

        // Rebuilds from scratch each time, replacing any fallback pages already shown.
        pageFragments.clear();
        pageTitles.clear();

        for (int i = 0; i < pageInfos.size(); i++) {
            Bundle bundle = new Bundle();
            // Each page gets its index as a string, its name, and its page info as a Parcelable.
            bundle.putString(AppConstants.indexTagKey, String.valueOf(i));
            bundle.putString(AppConstants.channelTagKey, pageInfos.get(i).name);
            bundle.putParcelable(AppConstants.pageDataTagKey, pageInfos.get(i));
            ChannelFragment channelFragment = ChannelFragment.newInstance(bundle);
            pageFragments.add(channelFragment);
            pageTitles.add(pageInfos.get(i).name);
        }

        // The adapter uses the child fragment manager, so the pages are nested fragments of this
        // one.
        pagerAdapter = new RecommendPagerAdapter(getChildFragmentManager(), pageTitles, pageFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 加载本地兜底的页面
     */
    private void showFallbackPages() {
        if (tabsLoaded) { // 兜底页面只显示一次
            return;
        }

        pageFragments.clear();
        pageTitles.clear();

        // If tabInfos is still null nothing is built and tabsLoaded stays false, so a later
        // failure tries again.
        if (tabInfos != null) {
            for (int i = 0; i < tabInfos.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.indexTagKey, String.valueOf(i));
                // Fallback pages carry no page info and no channel name, only their index.
                bundle.putParcelable(AppConstants.pageDataTagKey, null);
                ChannelFragment channelFragment = ChannelFragment.newInstance(bundle);
                pageFragments.add(channelFragment);
                // Titles come from the local tab config in file order.
                pageTitles.add(tabInfos.get(i).name);
            }

            pagerAdapter = new RecommendPagerAdapter(getFragmentManager(), pageTitles, pageFragments);
            viewPager.setAdapter(pagerAdapter);

            tabsLoaded = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs; no extra state is written to the bundle here.
        Logger.verbose(logTag, "onSaveInstanceState(Bundle outState)");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 将此事件向当前显示的子 ChannelFragment 转发
        int cur = viewPager.getCurrentItem();
        // The bounds check skips forwarding when no pages exist or the current index is past the
        // page list.
        if (cur >= 0 && cur < pageFragments.size()) {
            ChannelFragment channelFragment = pageFragments.get(cur);
            channelFragment.onHiddenChanged(hidden);
        }

        // 当页面重新显示时，发送块级统计（非页面启动时）
        if (!hidden) {
            ServiceProvider.getInstance().getReporter().sendBlockShow(((BaseActivity) getActivity()).getPageName(),
             StatisticKeys.BlockKeys.topNavBar, "");
        }
    }

}
