/*
 * Shows a topic's play-menu list in a RecyclerView with pull-up paging. The launch intent picks
 * the source: a JSON album abstract, a push carrying a qp id, or otherwise a quick-entry card id
 * whose album abstract must be fetched first. loadPlayMenuItems submits the album and item queries
 * to the task manager; they advance the shared pageOffset and noMoreData fields, and the callback
 * then fills the adapter or shows an error view that retries. The status bar is transparent while
 * the first adapter row is attached and white once it leaves, and a CinemaEvent posted on the
 * event bus starts playback of the chosen item.
 */
package com.iqiyi.vr.ui.features.topicdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.ErrorTipsView;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.common.view.RefreshView;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoSourceL2;
import com.iqiyi.vr.tvapi.videoplay.VideoStatisticParam;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.AppConstants;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailActivity extends BaseActivity implements RefreshView.OnPullToRefreshListener {

    private RecyclerView recyclerView;
    private TopicDetailAdapter adapter;
    private RefreshView refreshView;
    private LoadingView loadingView;
    /**
     * Comes from the intent JSON or, for a quick entry, from the background query; stays null for
     * a push launch.
     */
    private UiAlbumAbstractNormal albumAbstract;
    /**
     * Replaced by every load and read by toCinema to build the playback request.
     */
    private QiyiVideo.qv_album_info albumInfo;
    ArrayList<QiyiVideo.qv_play_menu_item> playMenuItems;
    private ImageView backButton;
    private ErrorTipsView errorView;
    private FrameLayout rootLayout;
    /**
     * Used as the page name for statistics when the page was opened from a quick entry.
     */
    private String quickEntryKey = "";
    private String quickEntryId;
    /**
     * Advanced by 20 after each query that returns 0, so a pull-up asks for the next block of 20.
     */
    private int pageOffset = 0;
    private boolean noMoreData = false;
    private boolean fromQuickEntry = false;
    private boolean fromPush = false;
    /**
     * The push qp id, 0 when the extra is absent.
     */
    private long qpId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = (RecyclerView) findViewById(R.id.topic_detail_recycler);
        refreshView = (RefreshView) findViewById(R.id.topic_detail_refresh);
        refreshView.setOnPullToRefreshListener(this);
        backButton = (ImageView) findViewById(R.id.topic_detail_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rootLayout = (FrameLayout) findViewById(R.id.topic_detail_root);
        Intent intent = getIntent();
        String albumJson = intent.getStringExtra("album_abstract");
        String sourcePage = intent.getStringExtra("FROM_PAGE_TAG");
        adapter = new TopicDetailAdapter(this);
        // Exactly one source is chosen: a non-empty album JSON wins, then a PUSH source page, and
        // any other launch is treated as a quick entry.
        if (!StringUtils.isEmpty(albumJson)) {
            albumAbstract = JSON.parseObject(albumJson, UiAlbumAbstractNormal.class);
        } else {
            if("PUSH".equals(sourcePage)){
                fromPush = true;
                qpId = intent.getLongExtra("QP_ID_TAG",0);
                Logger.info(tag, "from push: " + qpId);
            }else {
                quickEntryId = intent.getStringExtra(AppConstants.cardIdTagKey);
                quickEntryKey = intent.getStringExtra(AppConstants.rpageTagKey);
                fromQuickEntry = true;
                Logger.info(tag, "from quick entry: " + quickEntryId);
            }
        }
        recyclerView.setAdapter(adapter);
        // Ties the status bar look to the first adapter row: transparent while it is on screen,
        // white after it scrolls away.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // onDestroy nulls recyclerView, so a late attach or detach callback is logged
                // instead of throwing.
                if (recyclerView != null) {
                    if (recyclerView.getChildAdapterPosition(view) == 0) {
                        setTransparentStatusBar();
                    }
                } else {
                    Logger.error(tag, "attach recyclerView==null");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (recyclerView != null) {
                    if (recyclerView.getChildAdapterPosition(view) == 0) {
                        restoreStatusBar();
                    }
                } else {
                    Logger.error(tag, "detach recyclerView==null");
                }
            }
        });

        showLoading();
        noMoreData = false;
        // The first load passes isRefresh true, so an empty result shows the error view rather
        // than an empty list.
        loadPlayMenuItems(true, fromQuickEntry,fromPush);

        errorView = new ErrorTipsView(this, rootLayout, new ErrorTipsView.RetryListener() {
            @Override
            public void onRetry(View view) {
                errorView.hide();
                reload();
            }
        });

        setTransparentStatusBar();
        // Exposure is reported here only when the album or push id is already known; for a quick
        // entry it is reported in the load callback once the album is fetched.
        if (albumAbstract != null || qpId > 0) {
            // 辅助区域曝光
            StatisticsReporter.getInstance().sendBlockShow(getPageName(), StatisticKeys.BlockKeys.auxiliaryArea, "");
            StatisticsReporter.getInstance().sendBlockShow(getPageName(), StatisticKeys.BlockKeys.topicDetailList, "");
        }
    }

    @Override
    public void initEvent() {
        // The listener supplies the auxiliary-area block and back seat names; super.onClick runs
        // the base listener's handling before the activity finishes.
        backButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View view) {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {

    }

    /**
     * Drops the item list and nulls recyclerView, which the attach listener checks for.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playMenuItems != null) {
            playMenuItems.clear();
            playMenuItems = null;
        }
        recyclerView = null;
    }

    @Override
    public String getPageName() {
        // Quick-entry pages use the rpage key; otherwise the name is the topic prefix plus the
        // album's qp id, falling back to the push qp id. Example: qp id 123 gives the prefix
        // followed by 123.
        if (fromQuickEntry) {
            return quickEntryKey;
        } else {
            return null != albumAbstract ? StatisticKeys.PageKeys.topicDetailPrefix + albumAbstract.qpId : StatisticKeys.PageKeys.topicDetailPrefix + qpId;
        }
    }

    /**
     * showEmptyState hid the refresh view, so it is shown again before the first-page load is
     * repeated.
     */
    private void reload() {
        showLoading();
        refreshView.setVisibility(View.VISIBLE);
        loadPlayMenuItems(true, fromQuickEntry,fromPush);
    }

    private void setTransparentStatusBar() {
        Window window = getWindow();
        // API 23 and up lay content out under the status bar with a transparent bar; API 21 and 22
        // add the system-bar background flag and clear both bars; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            window.setBackgroundDrawable(getDrawable(R.color.transparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void restoreStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 23) {
            // The light status bar flag gives dark icons on the white bar, while layout fullscreen
            // keeps content placed as before.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.WHITE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.WHITE);
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, (ViewGroup) findViewById(android.R.id.content));
        }
        loadingView.show();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * isRefresh marks a first-page load, queryAlbum fetches the album abstract from quickEntryId
     * first, and fromPush takes the album id from the push qp id instead of the abstract.
     */
    private void loadPlayMenuItems(final boolean isRefresh, final boolean queryAlbum, final boolean fromPush) {
        Logger.info(tag, "queryPlayMenuItems: " + isRefresh);
        taskManager.submit(new Task2("queryPlayMenuItems", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (queryAlbum) {
                    albumAbstract = MainApiImpl.getInstance().getPlayMenuApi().queryAlbumAbstract(quickEntryId);
                }
                if(fromPush){
                    long qpId = 0;
                    try {
                         qpId = TopicDetailActivity.this.qpId;
                    }catch (Exception e){
                        Logger.error(tag,"qpid from push invalid.");
                        e.printStackTrace();
                    }
                    albumInfo = MainApiImpl.getInstance().getPlayMenuApi().queryAlbumInfo(qpId);
                }else {
                    // Relies on albumAbstract being set by the intent JSON or by the query above.
                    albumInfo = MainApiImpl.getInstance().getPlayMenuApi().queryAlbumInfo(albumAbstract.qpId);
                }
                // Asks for 20 items at pageOffset; other result codes leave both the offset and
                // the no-more flag unchanged.
                int result = MainApiImpl.getInstance().getPlayMenuApi().queryPlayMenuItems(albumInfo.qpId, pageOffset, 20);
                if (result == 0) {   // success
                    Logger.verbose(tag, "queryPlayMenuItems: ok");
                    pageOffset += 20;
                }
                if (result == 5) {  // no more data
                    Logger.verbose(tag, "queryPlayMenuItems: no more");
                    noMoreData = true;
                }
                // Returns the API's item list for the whole album rather than just the new page,
                // and the callback gives that list to the adapter.
                return MainApiImpl.getInstance().getPlayMenuApi().getPlayMenuItems(albumInfo.qpId);
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean success, Object result) {
                // A pull-up load always removes its placeholder and ends the load-more state,
                // whether or not it succeeded.
                if (!isRefresh) {
                    adapter.removePlaceholderView();
                    refreshView.finishLoadMore();
                }
                if (success && result != null) {
                    hideLoading();
                    playMenuItems = (ArrayList<QiyiVideo.qv_play_menu_item>) result;
                    // Only an empty first page shows the error view; an empty later page still
                    // goes to the adapter.
                    if (isRefresh && playMenuItems.size() == 0) {
                        showEmptyState();
                    } else if (queryAlbum) {
                        adapter.setDataWithAlbum(playMenuItems, albumAbstract, albumInfo);
                    } else {
                        adapter.setData(playMenuItems, albumInfo);
                    }

                    if (noMoreData) {
                        refreshView.showNoMoreData();
                    }
                } else {
                    // A failure or null result shows the error view even during a pull-up.
                    showEmptyState();
                }

                // Completes the quick-entry exposure report that initView skips while the album is
                // still unknown.
                if(queryAlbum && albumAbstract != null){
                    // 辅助区域曝光
                    StatisticsReporter.getInstance().sendBlockShow(getPageName(), StatisticKeys.BlockKeys.auxiliaryArea, "");
                    StatisticsReporter.getInstance().sendBlockShow(getPageName(), StatisticKeys.BlockKeys.topicDetailList, "");
                }
            }
        }));
    }

    private void showEmptyState() {
        hideLoading();
        refreshView.setVisibility(View.INVISIBLE);
        if (errorView != null) {
            errorView.show();
        }
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh(View view) {
        // The footer view becomes a placeholder row, and the next page loads without re-querying
        // the album.
        adapter.setPlaceholderView(view);
        loadPlayMenuItems(false, false,fromPush);
    }

    @Override
    public void onNoMoreData(View footerView) {
        adapter.setFooterView(footerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCinema(CinemaEvent event) {
        // Events already marked handled are ignored.
        if (!event.handled) {
            int index = event.position;

            // Positions past the loaded list are dropped; with 20 items, position 20 starts
            // nothing.
            if (null != playMenuItems && playMenuItems.size() > index) {
                // Playback targets the current album's qp id with the clicked index, and
                // statistics are tagged with the topic-detail source plus that qp id and the album
                // channel.
                VideoInputData inputData = new VideoInputData(albumInfo.qpId, 0, index, "", "");
                inputData.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam(VideoSourceL2.ver_topicdetail + "_" + albumInfo.qpId, albumInfo.chnId);
                playVideo(inputData);
            }
        }
    }

    /**
     * Carries a click from the list to toCinema; its private fields are read directly by the
     * enclosing activity.
     */
    public static class CinemaEvent {
        private boolean handled;
        private int position;

        public CinemaEvent(boolean handled, int position) {
            this.handled = handled;
            this.position = position;
        }
    }
}
