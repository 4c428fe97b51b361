/*
 * Shows one page of recommendation cards in a six-column grid and loads them card by card through
 * the video catalog API. initLazyView starts a card-info request, and each Task2 callable returns
 * a RequestParam to onTaskFinish, which routes it by RequestType2 to card-info handling,
 * requestCardContent or handleCardContent. handleCardContent keeps requesting the next pending
 * card until the first-load threshold is met. cardInfos, cardStates (kept in page order), modules
 * and items are shared state: cardStates picks the next card, modules maps an item's position to
 * its handler, and items backs the adapter. Pull-down rebuilds the card list and replaces the
 * shown items, pull-up appends one more card, and scroll, lifecycle and visibility events switch
 * panorama cards and report shown blocks.
 */
package com.iqiyi.vr.ui.features.recommend.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.DevModeHelper;
import com.iqiyi.vr.common.handler.MainThreadHandler2;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.Carousel.CarouselStatisticManager;
import com.iqiyi.vr.common.view.ErrorTipsView;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.common.view.RefreshView;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractQuickEntry;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.LazyFragment;
import com.iqiyi.vr.ui.features.recommend.activity.SecondaryPageActivity;
import com.iqiyi.vr.ui.features.recommend.adapter.ModuleItemDecoration;
import com.iqiyi.vr.ui.features.recommend.adapter.ModulesAdapter;
import com.iqiyi.vr.ui.features.recommend.viewholder.BaseViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.ImagePanoViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.Module55ViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.BannerCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.ContainerCard;
import com.iqiyi.vr.ui.features.recommend.cards2.ShortcutCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module51Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module52Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module53Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module54Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module55Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleEightHandler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleFiveHandler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleFourHandler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleHandler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleIdMatcher;
import com.iqiyi.vr.ui.features.recommend.cards.modules.ModuleNineHandler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleOne;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleSeven;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleSix;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleTen;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleThree;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleTwo;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.AppConstants;
import com.velreren.vr.service.VRServiceManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/**
 * Runnable is the delayed panorama check posted after scrolling stops, TaskCallback receives every
 * Task2 result, and the pull listener drives both refresh directions.
 */
public class ChannelFragment extends LazyFragment implements Task2.TaskCallback, RefreshView.OnPullToRefreshListener, Runnable {

    // ---Configs---

    private static int columnCount = 6;
    // ---end Config define---

    // ---recyclerView components---
    private RecyclerView recyclerView = null;
    /**
     * Layout that the error tips view is attached to, and the loading view too when lazyLoad has
     * to create one.
     */
    private RelativeLayout channelLayout = null;

    // ---refresh components---
    protected RefreshView refreshView = null;

    // ---items and Adapters---
    private ModulesAdapter adapter;
    /**
     * Rows of the adapter built in initAdapter; adapter positions are indexes in this list, and
     * every insert, removal or replacement here is followed by a notify call on that adapter.
     */
    protected final ArrayList<CardItem> items = new ArrayList<>();
    /**
     * Only handed to RecommendDataLoader when the default channel's first adapter is built.
     */
    protected final ArrayList<CardItem> pendingItems = new ArrayList<>();

    // category items with module type.
    private HashMap<ModuleType, ArrayList<CardItem>> itemsByModule = null;

    // ---structure data---
    private QiyiVideo.qv_page_info pageInfo = null;
    /**
     * Page index from the arguments, used to query the page info when none was passed; with a null
     * pageInfo, a value of 0 shows an error instead of loading.
     */
    private int pageIndex = 0;
    /**
     * Supported cards of the page in page order, replaced as a whole whenever card info arrives;
     * findCardInfo and the threshold check in handleCardContent read it.
     */
    private final ArrayList<QiyiVideo.qv_card_info> cardInfos = new ArrayList<>();

    // ---Loading---
    protected LoadingView loadingView = null;
    /**
     * Six-span grid manager; activatePanoramaCard and getVisibleHolders read visible positions
     * from it.
     */
    protected NpaGridLayoutManager layoutManager;

    // ---Modules---
    private ArrayList<ModuleHandler> modules = new ArrayList<>();
    // ---Network error Dialog---
    private CommonAlertDialog networkDialog = null;
    // ---Retry---
    private ErrorTipsView errorView = null;
    /**
     * Set by the first accepted pull-down and not cleared afterwards, so from then on the cards
     * requested from handleCardContent bypass cached contents.
     */
    private boolean isRefreshRequested = false;
    /**
     * Refuses a second pull-down while one is in progress; cleared when the loading chain ends or
     * when pull-down card info fails.
     */
    private boolean isPullDownRunning = false;
    /**
     * True from the first card-info request until the first batch is done or an error is shown;
     * pull-down is refused meanwhile.
     */
    private boolean isFirstLoadPending = false;
    /**
     * The adapter over items is created by the first card that yields items; later cards only
     * notify it.
     */
    private boolean isFirstAdapterPending = true;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to post and cancel
     * the delayed panorama check (this Runnable).
     */
    private Handler handler = new MainThreadHandler2(Looper.myLooper());
    /**
     * Number of cards loaded back to back before loading waits for a pull-up; see the chain rule
     * in handleCardContent.
     */
    private int firstLoadThreshold = 5;
    /**
     * Album offset for paged cards (layout type 1), shared by all cards: advanced by each page
     * read, and reset to 0 when a paged card ends, on album read failures and on pull-down.
     */
    private int queryOffset = 0;
    /**
     * Albums asked for per query; groupLeftoverAlbums also uses it to recognise a full page.
     */
    private int pageSize = 20;
    /**
     * Module 7 albums held back so that rows stay whole multiples of three; cleared when
     * first-load card info is applied.
     */
    private ArrayList<UiAlbumAbstractBase> pendingAlbums = new ArrayList<UiAlbumAbstractBase>();

    // Listener for visibility changes.
    private ArrayList<VisibilityListener> visibilityListeners = new ArrayList<>();

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per change.
     */
    public void addVisibilityListener(VisibilityListener lt) {
        if (lt != null && !visibilityListeners.contains(lt)) {
            visibilityListeners.add(lt);
        }
    }

    public void removeVisibilityListener(VisibilityListener lt) {
        if (visibilityListeners.contains(lt)) {
            visibilityListeners.remove(lt);
        }
    }

    /**
     * Only called when the fragment becomes visible to the user after its lazy data load, so
     * listeners hear true only.
     */
    private void notifyListeners(boolean visible) {
        for (VisibilityListener lt : visibilityListeners) {
            lt.onVisibilityChanged(visible);
        }
    }

    /**
     * Per-card progress in cardStates: notLoaded after card info arrives, partialLoaded after each
     * page of a paged card, loaded when complete, and loadedButNoData when the content query
     * returns 16. getNextCardToLoad treats every state other than loaded and loadedButNoData as
     * still pending.
     */
    private enum CardLoadState {
        notLoaded,
        partialLoaded,
        loaded,
        loadedButNoData,
        loadFailed
    }

    /**
     * Tags each request so onTaskFinish knows how to apply its result; a pull-up content result is
     * re-sent as reqCardContent once its errors are handled.
     */
    private enum RequestType2 {
        none,
        reqCardInfo,
        reqCardInfoPullDownRefresh,
        reqCardContent,
        reqCardContentPullUpRefresh,
        reqCardContentPullDownRefresh
    }

    /**
     * Carries the card and the albums read for it from the content task to handleCardContent.
     */
    private static class CardContentResult {
        public int resultCode;
        public QiyiVideo.qv_card_info cardInfo;
        public ArrayList<UiAlbumAbstractBase> albums;
    }

    /**
     * Result of a task: code holds the last API result code (-1 until one is set), and data holds
     * the card-info list for card-info requests, a CardContentResult for content requests, or null
     * when the task stopped early.
     */
    private static class RequestParam {
        public int code = -1;
        public Object data;
        public RequestType2 requestType = RequestType2.none;

        public RequestParam(int code, RequestType2 requestType) {
            this.code = code;
            this.requestType = requestType;
        }
    }

    /**
     * Keyed by card id and filled in cardInfos order, so insertion order is load order; the
     * content task updates entries through setCardState.
     */
    private final LinkedHashMap<String, CardLoadState> cardStates = new LinkedHashMap<>();
    /**
     * Orders handlers by ascending page index.
     */
    private Comparator<ModuleHandler> moduleComparator = new Comparator<ModuleHandler>() {
        @Override
        public int compare(ModuleHandler lhs, ModuleHandler rhs) {
            return lhs.getPageIndex() > rhs.getPageIndex() ? 1 : -1;
        }
    };

    /**
     * The bundle must carry the keys read in onCreate, since getArguments is dereferenced there
     * without a check.
     */
    public static ChannelFragment newInstance(Bundle bundle) {
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getLogTag() {
        return "FragmentChannel";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lazyId must parse as an integer, because isDefaultChannel passes it to Integer.valueOf,
        // which throws on null or non-numeric text; the default channel is the one whose id is 0.
        lazyId = getArguments().getString(AppConstants.indexTagKey);
        instanceName = getArguments().getString(AppConstants.channelTagKey);
        // May be null; the page info is then queried by pageIndex during the first card-info
        // request.
        pageInfo = getArguments().getParcelable(AppConstants.pageDataTagKey);
        pageIndex = getArguments().getInt(AppConstants.pageIdTagKey, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Both branches re-run card info as a pull-down request, so on a non-secondary page the
     * catalog is reloaded and pageInfo is refreshed first. With no pageInfo, the default channel
     * only hides the error, while other channels also ask the parent fragment to reload its
     * navigation.
     */
    private void retryLoading() {
        Logger.verbose(logTag, "---OnRetry---");

        errorView.hide();

        if (this.pageInfo == null) {
            if (!isDefaultChannel()) {
                refreshParentChannel();
                requestCardInfo(RequestType2.reqCardInfoPullDownRefresh);
            }
        } else {
            lazyLoad();
            requestCardInfo(RequestType2.reqCardInfoPullDownRefresh);
        }
    }

    /**
     * Stops the refresh animation first so it does not keep spinning while the parent, found by
     * its class-name tag, reloads navigation; nothing else happens if no such fragment is found.
     */
    private void refreshParentChannel() {
        stopRefreshView();
        Fragment pf = this.getFragmentManager().findFragmentByTag(RecommendFragment.class.getName());
        if (pf instanceof RecommendFragment) {
            ((RecommendFragment) pf).loadNavigateInfo();
        }
    }

    /**
     * Reuses the loading view created in initLazyView and only builds one on channelLayout when
     * none exists.
     */
    public void lazyLoad() {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext(), channelLayout);
        }
        loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * Acts only when the fragment becomes visible after its lazy data load: a showing error
     * triggers a retry, listeners are told, and the modules on screen are reported. Becoming
     * invisible does nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && dataLoaded) {
            if (errorView != null && errorView.isShowing()) {
                retryLoading();
            }
            notifyListeners(isVisibleToUser);
            updateVisibility(isVisibleToUser, true);
        }

    }

    @Override
    protected void initLazyView(View rootView) {
        // Attached to rootView; lazyLoad below shows it.
        this.loadingView = new LoadingView(this.getActivity(), this.rootView);
        refreshView = (RefreshView) rootView.findViewById(R.id.channel_pull_refresh);
        refreshView.setOnPullToRefreshListener(this);
        //disable pull to refresh at the beginning
        refreshView.setCanPullDownToRefresh(false);
        // Pull-down is enabled once the first batch of cards is in (handleCardContent), or at once
        // for the default channel (rebuildAdapter); pull-up is enabled only after a batch.
        refreshView.setCanPullUpToRefresh(false);
        refreshView.setCanPullDownToRefresh(false);

        // initRecyclerView must run before rebuildAdapter, which sets an adapter on the recycler
        // view it finds.
        initRecyclerView();
        lazyLoad();
        rebuildAdapter();

        // With neither page info nor a page index there is nothing to query, so error 11 is shown:
        // a dialog on the default channel, error tips elsewhere.
        if (pageInfo == null && pageIndex == 0) {
            showError(11);
        } else {
            // Set before the request so that a pull-down during the first load is refused.
            isFirstLoadPending = true;
            requestCardInfo(RequestType2.reqCardInfo);
            if (pageInfo != null) {
                Logger.verbose(logTag, "Page name: now is: " + pageInfo.name);
            }
            Logger.verbose(logTag, "--------------onRealViewLoaded---------------: " + ChannelFragment.this.lazyId);
        }
        // Secondary pages also report their auxiliary area as shown.
        if (isSecondaryPage()) {
            ServiceProvider.getInstance().getReporter().reportBlockShow(getPageName(), StatisticKeys.BlockKeys.auxiliaryArea, "");
        }
    }

    /**
     * swapAdapter with true removes and recycles the views of the previous adapter, such as the
     * default channel's list from rebuildAdapter, so every row is rebound by the new one.
     */
    private void initAdapter(ArrayList<CardItem> items) {
        adapter = new ModulesAdapter(this, items);
        recyclerView.swapAdapter(adapter, true);
    }

    /**
     * Any activity result clears the reported flags and reports the blocks now on screen, so a
     * block is reported again after returning from another activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        resetModules();
        updateVisibility(true, false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Visible holders are paused, and any pending panorama check is cancelled so it cannot run
        // while the fragment is stopped.
        for (BaseViewHolder holder : getVisibleHolders()) {
            if (holder != null) {
                holder.onFragmentPause();
            }
        }

        handler.removeCallbacks(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The full rebind on start happens only for the fragment the user sees.
        if (adapter != null && getUserVisibleHint()) {
            adapter.notifyDataSetChanged();
        }

        for (BaseViewHolder holder : getVisibleHolders()) {
            if (holder != null) {
                holder.onFragmentResume();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // become visible from invisible
        updateVisibility(!hidden, true);

        // Holders hear about the hidden change after the visibility reporting above.
        for (BaseViewHolder holder : getVisibleHolders()) {
            if (holder != null) {
                holder.onFragmentHiddenChanged(hidden);
            }
        }
    }

    /**
     * Clears each module's reported flag so onItemClicked reports it again the next time it is on
     * screen.
     */
    private void resetModules() {
        for (ModuleHandler module : modules) {
            module.setReported(false);
        }
    }

    /**
     * When visible, the module of each on-screen holder is reported through onItemClicked. verbose
     * only matters when hidden, where it decides whether the reported flags are cleared.
     */
    private void updateVisibility(boolean visible, boolean verbose) {
        if (visible) {
            for (BaseViewHolder holder : getVisibleHolders()) {
                if (holder != null) {
                    onItemClicked(holder.getData());
                }
            }
        } else {
            if (verbose) {
                resetModules();
            }
        }
    }

    // Reports the module of the item as shown, once until the modules are reset.
    public void onItemClicked(CardItem item) {
        if (item != null) {
            // The item's position is taken as an index into modules, the index each handler
            // received in load or loadMore; an out-of-range position gives null and nothing is
            // reported.
            ModuleHandler module = getModuleAt(item.getPosition());
            if (module != null) {
                if (!module.isReported()) {
                    ServiceProvider.getInstance().getReporter().reportBlockShow(getPageName(), item.getBlock(), "");
                    module.setReported(true);
                    // A carousel module also restarts its carousel statistics when its block is
                    // reported.
                    if (module instanceof RecommendModuleOne) {
                        CarouselStatisticManager.getInstance().restartStatistic(getPageName(), item.getBlock(), item.getStatisticKey());
                    }
                }
            }
        }
    }

    /**
     * Walks every layout position from the first to the last visible one and skips positions that
     * have no holder. Each holder is cast to BaseViewHolder, so the adapter must only create
     * holders of that type.
     */
    private ArrayList<BaseViewHolder> getVisibleHolders() {
        ArrayList<BaseViewHolder> holders = new ArrayList<>();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
            if (layoutMgr instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutMgr;
                int lastPosition = manager.findLastVisibleItemPosition();
                for (int i = manager.findFirstVisibleItemPosition(); i <= lastPosition; ++i) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
                    if (holder != null) {
                        holders.add((BaseViewHolder) holder);
                    }
                }
            }
        }
        return holders;
    }

    /**
     * The callable builds the page's list of supported cards, and its RequestParam reaches
     * onTaskFinish tagged with the given type. Nothing is queued while taskHandler is null.
     */
    private void requestCardInfo(final RequestType2 requestType) {
        Task2 task = new Task2(getClass().getName(), new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // VrApiClient is initialized on the first request that finds it uninitialized.
                if (!VrApiClient.getInstance().isInitialized()) {
                    VrApiClient.getInstance().initialize(3);
                }


                RequestParam result = null;
                // Secondary pages skip the catalog reload and keep the page info they were opened
                // with.
                if (requestType == RequestType2.reqCardInfoPullDownRefresh
                        && !isSecondaryPage()) {
                    // query pages if it's pull-down refresh
                    result = queryPagesOfColumn(requestType);
                    if (result.code != 0) {
                        return result;
                    }
                }

                // The RequestParam from queryPagesOfColumn had code 0 if execution got here and is
                // replaced.
                result = new RequestParam(-1, requestType);
                // The page info is queried only when none was passed or an earlier query failed;
                // on failure pageInfo is set back to null so that the next attempt queries again.
                if (pageInfo == null) {
                    pageInfo = new QiyiVideo.qv_page_info();
                    result.code = queryPageInfo(pageIndex, pageInfo);
                    if (result.code != 0) {
                        pageInfo = null;
                        Logger.error(logTag, "getPageCardInfo failed: " + result.code);
                        return result;
                    }
                }

                Logger.info(logTag, "Loading card info");
                int pageId = pageInfo.pageId;
                int cardCount = pageInfo.cardCount;
                ArrayList<QiyiVideo.qv_card_info> cards = new ArrayList<>();
                // Cards are read by index from 0 to cardCount - 1, and result.code ends as the
                // code of the last card read.
                for (int i = 0; i < cardCount; ++i) {
                    QiyiVideo.qv_card_info cardInfo = new QiyiVideo.qv_card_info();
                    int resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getCardInfo(pageId, i, "", cardInfo);
                    result.code = resultCode;
                    // Unsupported modules are skipped whatever their code. A special status on a
                    // supported card ends the task with data null, which onTaskFinish treats as a
                    // failure.
                    if (ModuleIdMatcher.isSupportedModule(cardInfo)) {
                        if (TvApiUtil.isSpecialStatus(resultCode)) {
                            Logger.error(logTag, "getPageCardInfo failed: " + resultCode);
                            return result;
                        } else {
                            // Supported cards whose data layout fails isSupportedDataLayout are
                            // left out without a log line.
                            if (isSupportedDataLayout(cardInfo.dataLayout)) {
                                cards.add(cardInfo);
                            }
                        }
                    } else {
                        Logger.error(logTag, "This module is not supported!!");
                    }
                }
                result.data = cards;
                return result;
            }
        }, 0, this);
        if (taskHandler != null) {
            taskHandler.addTask(task);
        }
    }

    /**
     * Data layouts 0, 1, 4, 5, 6 and 7 are kept; requestCardContent has album readers for 0, 1, 4,
     * 5 and 6.
     */
    private boolean isSupportedDataLayout(int dataLayout) {
        return dataLayout == 0
                || dataLayout == 1
                || dataLayout == 4
                || dataLayout == 5
                || dataLayout == 6
                || dataLayout == 7;
    }

    /**
     * Reloads the catalog and walks every page of the column RecommendFragment.columnId, replacing
     * pageInfo with the fresh page that has the same pageId; the first non-zero code is returned
     * at once. When pageInfo is null no page is taken here, and requestCardInfo then queries it by
     * index.
     */
    private RequestParam queryPagesOfColumn(RequestType2 requestType) {
        int resultCode = MainApiImpl.getInstance().getVideoCatalogApi().loadCatalog();
        RequestParam reqParam = new RequestParam(resultCode, requestType);
        if (resultCode == 0) {
            QiyiVideo.qv_column_info columnInfo = new QiyiVideo.qv_column_info();
            reqParam.code = MainApiImpl.getInstance().getVideoCatalogApi().getColumnInfo(RecommendFragment.columnId, columnInfo);
            if (reqParam.code == 0) {
                int pageCount = columnInfo.pageCount;
                for (int i = 0; i < pageCount; ++i) {
                    QiyiVideo.qv_page_info pageInfo = new QiyiVideo.qv_page_info();
                    reqParam.code = MainApiImpl.getInstance().getVideoCatalogApi().getPageInfoOfColumn(RecommendFragment.columnId, i, pageInfo);
                    if (reqParam.code != 0) {
                        return reqParam;
                    }
                    if (this.pageInfo != null) {
                        if (pageInfo.pageId == this.pageInfo.pageId) {
                            this.pageInfo = pageInfo;
                        }
                    }
                }
                reqParam.code = 0;
            }
        }
        return reqParam;
    }

    /**
     * Loads the first pending card in cardStates: its albums are read by the task and handed to
     * onTaskFinish inside a CardContentResult. clearData true always queries the API afresh, while
     * false uses cached contents when the API has them. A pending card must exist, because its
     * info is used without a null check.
     */
    private void requestCardContent(final RequestType2 requestType, final boolean clearData) {
        final String cardKey = getNextCardToLoad();
        final QiyiVideo.qv_card_info cardInfo = findCardInfo(cardKey);

        final ArrayList<UiAlbumAbstractBase> albums = new ArrayList<>();
        final CardContentResult contentResult = new CardContentResult();
        contentResult.resultCode = 0;
        contentResult.cardInfo = cardInfo;

        Task2 task = new Task2(getClass().getName(), new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                RequestParam result = new RequestParam(-1, requestType);
                // Module 52 needs no query: one empty normal album is returned and the card is
                // marked loaded.
                if (cardInfo.module == 52) {
                    setCardState(cardKey, CardLoadState.loaded);
                    UiAlbumAbstractNormal normalAlbum = new UiAlbumAbstractNormal();
                    albums.add(normalAlbum);

                    contentResult.albums = albums;
                    result.code = 0;
                    result.data = contentResult;
                    return result;
                }

                int pageId = pageInfo.pageId;
                int cardCount = pageInfo.cardCount;
                Logger.verbose(logTag, "page id is: " + pageId);
                QiyiVideo.qv_query_count out_query_count = new QiyiVideo.qv_query_count();
                QiyiVideo.qv_int_value status = new QiyiVideo.qv_int_value();
                // queryOffset is read once here and only moves for paged cards.
                int curOffset = queryOffset;
                int req_count = pageSize;
                // Layout type 1 (modules 7 to 9) is queried one page of pageSize albums at a time;
                // type 0 is queried in one go.
                int cardLayout = getCardLayoutType(cardInfo);

                Logger.verbose(logTag, "Loading card content, card info: " + cardInfo.toString());
                int resultCode;
                if (clearData) {
                    resultCode = MainApiImpl.getInstance().getVideoCatalogApi().queryCardContents(
                            cardInfo.dataLayout,
                            cardInfo.cardID,
                            cardLayout,
                            curOffset,
                            req_count,
                            out_query_count);
                } else {
                    if (MainApiImpl.getInstance().getVideoCatalogApi().hasCachedCardContents(cardInfo.dataLayout, cardInfo.cardID, getCardLayoutType(cardInfo))) {
                        resultCode = MainApiImpl.getInstance().getVideoCatalogApi().queryCachedCardContents(
                                cardInfo.dataLayout,
                                cardInfo.cardID,
                                cardLayout,
                                curOffset,
                                req_count,
                                out_query_count);
                    } else {
                        resultCode = MainApiImpl.getInstance().getVideoCatalogApi().queryCardContents(
                                cardInfo.dataLayout,
                                cardInfo.cardID,
                                cardLayout,
                                curOffset,
                                req_count,
                                out_query_count);
                    }

                }
                result.code = resultCode;
                Logger.verbose(logTag, "queryCardContents finish " + cardInfo.toString());

                // State changes: layout 0 success gives loaded; layout 1 success gives
                // partialLoaded and advances the offset, for example from 0 to 20 after a full
                // page of 20; code 16 gives loadedButNoData and offset 0; a layout 1 card
                // answering 5 gives loaded and offset 0. Other codes leave the state as it was, so
                // the same card is picked again next time.
                if (resultCode == 0) {
                    if (cardLayout == 0) {
                        setCardState(cardKey, CardLoadState.loaded);
                    } else if (cardLayout == 1) {
                        queryOffset += out_query_count.curQueriedCount;
                        setCardState(cardKey, CardLoadState.partialLoaded);
                    }
                } else if (resultCode == 16) {
                    queryOffset = 0;
                    setCardState(cardKey, CardLoadState.loadedButNoData);
                } else {
                    if (cardLayout == 1) {
                        if (resultCode == 5) {
                            queryOffset = 0;
                            setCardState(cardKey, CardLoadState.loaded);
                        }
                    }
                }
                // Special statuses and code 11 end the task here with data null, keeping whatever
                // state was set above.
                if (TvApiUtil.isSpecialStatus(resultCode)
                        || resultCode == 11) {
                    Logger.error(logTag, "api faield when get card info");
                    return result;
                }

                // Example for a paged card: a second page reporting allQueriedCount 40 and
                // curQueriedCount 20 reads indexes 20 to 39, while a layout 0 card reads from 0 to
                // allQueriedCount - 1.
                int allQueriedCount = out_query_count.allQueriedCount;
                int curQueriedCount = out_query_count.curQueriedCount;
                // a paged card only reads the albums of the page just queried
                int beginIndex = (cardLayout == 0)
                        ? 0
                        : (allQueriedCount - curQueriedCount);
                int dataLayout = cardInfo.dataLayout;
                // Each album is read by index with the getter that matches the card's data layout.
                for (int j = beginIndex; j < allQueriedCount; ++j) {
                    UiAlbumAbstractBase album = null;

                    if (dataLayout == 0) {
                        UiAlbumAbstractNormal normalAlbum = new UiAlbumAbstractNormal();
                        album = normalAlbum;
                        resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getNormalAlbum(cardInfo.cardID, j, normalAlbum);
                        // A normal album flagged as live is read again as a live album, which
                        // replaces it.
                        if (normalAlbum.isLive == 1) {
                            UiAlbumAbstractLive liveAlbum = new UiAlbumAbstractLive();
                            album = liveAlbum;
                            resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getLiveAlbum(cardInfo.cardID, j, liveAlbum);
                        }
                    } else if (dataLayout == 1
                            || dataLayout == 5
                            || dataLayout == 6) {
                        UIAlbumAbstractQixiu qixiuAlbum = new UIAlbumAbstractQixiu();
                        album = qixiuAlbum;
                        resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getQixiuAlbum(cardInfo.cardID, j, qixiuAlbum);
                    } else if (dataLayout == 4) {
                        UiAlbumAbstractQuickEntry quickEntry = new UiAlbumAbstractQuickEntry();
                        album = quickEntry;
                        resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getQuickEntryAlbum(cardInfo.cardID, j, quickEntry);
                    }
                    // Code 5 still counts as a readable album here. Any other code resets the
                    // shared offset and returns with data null, dropping the albums already read.
                    if (resultCode != 0
                            && resultCode != 5) {
                        queryOffset = 0;
                        result.code = resultCode;
                        return result;
                    } else {
                        synchronized (albums) {
                            albums.add(album);
                        }
                        if (getCardLayoutType(cardInfo) == 1) {

                        }
                    }
                }

                // The list is delivered even when empty; handleCardContent then adds no module but
                // still moves on to the next card.
                contentResult.albums = albums;
                result.data = contentResult;
                return result;
            }
        }, 0, this);
        if (taskHandler != null) {
            taskHandler.addTask(task);
        }
    }

    /**
     * When the catalog API's initialize(pageIndex) returns true, the cached page info is tried
     * first and refreshed only if that fails; otherwise it is refreshed directly. Returns the API
     * result code, 0 on success.
     */
    private int queryPageInfo(int pageIndex, QiyiVideo.qv_page_info pageInfo) {
        int resultCode;
        if (MainApiImpl.getInstance().getVideoCatalogApi().initialize(pageIndex)) {
            resultCode = MainApiImpl.getInstance().getVideoCatalogApi().getCachedPageInfo(pageIndex, pageInfo);
            if (resultCode != 0) {
                resultCode = MainApiImpl.getInstance().getVideoCatalogApi().refreshPageInfo(pageIndex, pageInfo);
            }
        } else {
            resultCode = MainApiImpl.getInstance().getVideoCatalogApi().refreshPageInfo(pageIndex, pageInfo);
        }
        return resultCode;
    }

    // Modules 7 to 9 are loaded page by page (1), all others at once (0).
    private int getCardLayoutType(QiyiVideo.qv_card_info cardInfo) {
        if (cardInfo.module > 6
                && cardInfo.module >= 7
                && cardInfo.module <= 9) {
            return 1;
        } else {
            return 0;
        }
    }

    /****** init recycler view **********/
    private void initRecyclerView() {
        // Needs rootView to be inflated; it also creates the error view, whose retry button calls
        // retryLoading.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_channels);
        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ModuleItemDecoration(getActivity(), 1, R.drawable.recyclerview_divider));
        layoutManager = new NpaGridLayoutManager(getActivity(), columnCount, "channel");
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.stopScroll();

        // Switch the cards to 2D while dragging; look for a panorama card once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.error(logTag, String.format("onScrollStateChanged: newState: %d", newState));
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    switchToTwoDType();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Removing any earlier post first means that after several quick stops only
                    // one check runs, 500 ms after the last.
                    handler.removeCallbacks(ChannelFragment.this);
                    handler.postDelayed(ChannelFragment.this, 500);
                }
            }
        });

        // Retry is the only way out of the error view, because showError disables pull-down.
        errorView = new ErrorTipsView(getContext(), channelLayout, new ErrorTipsView.RetryListener() {
            @Override
            public void onRetry(View view) {
                retryLoading();
            }
        });
    }

    /**
     * Runs on handler 500 ms after scrolling stops.
     */
    @Override
    public void run() {
        activatePanoramaCard(recyclerView);
    }

    /**
     * Switches the first visible panorama holder that shows at least two thirds of its height to
     * panorama view, then returns, so at most one card switches per call. Example: a 600 px card
     * with 450 px on screen (0.75) switches, while one with 300 px (0.5) is passed over. Either
     * branch below performs the same switch, so the two-thirds share decides.
     */
    private void activatePanoramaCard(RecyclerView recyclerView) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int target = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; i++) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ImagePanoViewHolder) {
                Rect screenRect = new Rect();
                holder.itemView.getGlobalVisibleRect(screenRect);
                Logger.error(logTag, String.valueOf(screenRect.height()));
                int height = holder.itemView.getHeight();
                float percentage = (float) screenRect.height() / (float) height;
                Logger.error(logTag, String.format("start=%s, target=%s, end=%s", start, target, end));
                if (start == 0 && (holder instanceof ImagePanoViewHolder) && !(holder instanceof Module55ViewHolder) && (percentage >= (float) 2 / (float) 3)) {
                    ((ImagePanoViewHolder) holder).switchViewType(ImagePanoViewHolder.ViewType.PanoTyp);
                    return;
                } else if (percentage >= (float) 2 / (float) 3) {
                    ((ImagePanoViewHolder) holder).switchViewType(ImagePanoViewHolder.ViewType.PanoTyp);
                    return;
                }
            }
        }
    }

    /**
     * Only the default channel gets an adapter before any card arrives: its rows come from
     * RecommendDataLoader with pendingItems, the loading view is hidden and pull-down is enabled.
     * The first card with items later swaps in the adapter over items.
     */
    private void rebuildAdapter() {
        if (isDefaultChannel()) {
            adapter = new ModulesAdapter(this, RecommendDataLoader.loadRecommendList(getContext(), pendingItems));
            recyclerView.setAdapter(adapter);
            hideLoading();
            refreshView.setCanPullDownToRefresh(true);
        }
    }

    /**
     * A pending panorama check is dropped first. The pull is refused during the first load, with
     * the animation stopped, and ignored while another pull-down is running.
     */
    @Override
    public void onPullDownToRefresh() {
        handler.removeCallbacks(this);
        if (isFirstLoadPending) {
            Logger.error(logTag, "First time loading not finished");
            stopRefreshView();
        } else if (isPullDownRunning) {
            Logger.error(logTag, "Pull down to refresh is running");
        } else {
            // The offset and flags are reset together with the request; the card-info result then
            // rebuilds cardStates and reloads from the first card. Without page info, the parent
            // is asked to reload navigation instead.
            if (this.pageInfo != null) {
                ImageLoadHelper.clearMemoryCache(getContext());
                requestCardInfo(RequestType2.reqCardInfoPullDownRefresh);
                refreshView.setCanPullUpToRefresh(false);
                queryOffset = 0;
                isPullDownRunning = true;
                isRefreshRequested = true;
            } else {
                refreshParentChannel();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(View headView) {
        // An empty key means every card is loaded or has no data. Otherwise one pending card is
        // fetched afresh behind a bottom loading row, and its result goes through the pull-up
        // branch of onTaskFinish.
        String cardKey = getNextCardToLoad();
        if ("".equals(cardKey)) {
            refreshView.showNoMoreData();
        } else {
            Logger.error(logTag, "onPullUpToRefresh ");
            ImageLoadHelper.clearMemoryCache(getContext());
            addBottomLoading(headView);
            requestCardContent(RequestType2.reqCardContentPullUpRefresh, true);
        }
    }

    private void addBottomLoading(View view) {
        // The loading row is a TitleCard; removeBottomLoading later removes the first TitleCard in
        // items.
        TitleCard loadingCard = new TitleCard("", ModuleType.Module_Bottom_Refreshing);
        items.add(loadingCard);
        adapter.setHeaderView(view);

        if (items.size() == 0) {
            return;
        }
        adapter.notifyItemInserted(items.size() - 1);
    }

    private void removeBottomLoading() {
        // pos counts up from -1 so that it equals the index of the first TitleCard when the loop
        // breaks; only that one row is removed.
        int pos = -1;
        TitleCard bottomLoadingCard = null;
        if (items.size() > 0) {
            for (CardItem item : items) {
                pos++;
                if (item instanceof TitleCard) {
                    bottomLoadingCard = (TitleCard) item;
                    break;
                }
            }
            if (bottomLoadingCard != null && pos >= 0) {
                items.remove(pos);
                adapter.notifyItemRemoved(pos);
            }
        }
    }

    /**
     * Ends the pull-up animation and removes the bottom loading row.
     */
    private void finishRefreshing() {
        refreshView.finishLoadMore();
        removeBottomLoading();
    }

    private void stopRefreshView() {
        refreshView.finishRefresh();
    }

    /**
     * Appends one no-data BannerCard unless the last item already is a BannerCard, so repeated
     * calls add a single row; an empty list gets nothing.
     */
    @Override
    public void onNoMoreData(View headView) {
        if (items.size() == 0) {
            return;
        }
        if (!(items.get(items.size() - 1) instanceof BannerCard)) {
            Logger.verbose(logTag, "onNoMoreData");
            BannerCard bannerCard = new BannerCard("", ModuleType.Module_Bottom_NoData);
            items.add(bannerCard);
            adapter.setFooterView(headView);
            if (items.size() == 0) {
                return;
            }
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Returns the id of the first card, in page order, that is neither loaded nor loadedButNoData,
     * or an empty string when there is none. A partialLoaded paged card keeps being returned until
     * its pages run out.
     */
    private String getNextCardToLoad() {
        String cardKey = "";
        for (final String key : cardStates.keySet()) {
            CardLoadState state = cardStates.get(key);
            if (state != CardLoadState.loaded
                    && state != CardLoadState.loadedButNoData) {
                cardKey = key;
                break;
            }
        }
        Logger.verbose(logTag, "getCardToLoad: " + cardKey);
        return cardKey;
    }

    /**
     * Replacing the value of an existing key does not change a LinkedHashMap's structure, so the
     * iteration continues and logs every card's state. An unknown key changes nothing.
     */
    private void setCardState(String cardKey, CardLoadState state) {
        for (final String key : cardStates.keySet()) {
            if (key.equals(cardKey)) {
                cardStates.put(key, state);
            }
            QiyiVideo.qv_card_info cardInfo = findCardInfo(key);
            if (cardInfo != null) {
                Logger.verbose(logTag, String.format("key-value : %s - %s - %s", key, cardInfo.name, cardStates.get(key)));
            }
        }
    }

    /**
     * Linear search by card id; returns null when no card matches, as happens for the empty key.
     */
    private QiyiVideo.qv_card_info findCardInfo(String cardKey) {
        for (QiyiVideo.qv_card_info cardInfo : cardInfos) {
            if (cardInfo.cardID.equals(cardKey)) {
                return cardInfo;
            }
        }
        return null;
    }


    /**
     * partialLoaded cards count as well, so a paged card counts toward the first-load threshold
     * after its first page. Example: the states loaded, partialLoaded and notLoaded give 2.
     */
    private int countLoadedCards() {
        int loadedCards = 0;
        for (final String key : cardStates.keySet()) {
            if (cardStates.get(key) == CardLoadState.loaded ||
                    cardStates.get(key) == CardLoadState.partialLoaded ||
                    cardStates.get(key) == CardLoadState.loadedButNoData) {
                ++loadedCards;
            }
        }
        return loadedCards;
    }

    /**
     * True only when every card is exactly loaded, or when there are no cards at all; a single
     * loadedButNoData or partialLoaded card makes it false.
     */
    private boolean allCardsLoaded() {
        for (final String key : cardStates.keySet()) {
            if (cardStates.get(key) != CardLoadState.loaded) {
                return false;
            }
        }
        return true;
    }

    // returns the index of the card, or 0 if it isn't found
    private int indexOfCard(String cardKey) {
        for (int i = 0; i < cardInfos.size(); ++i) {
            QiyiVideo.qv_card_info cardInfo = cardInfos.get(i);
            if (cardInfo.cardID.equals(cardKey)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks at the first handler of the same class already in modules and returns true only when
     * that class is the module 7, 8 or 9 handler. Those paged modules then continue with loadMore,
     * while every other type starts fresh with load.
     */
    private boolean hasSameModuleType(ModuleHandler module) {
        for (ModuleHandler item : modules) {
            if (module.getClass().equals(item.getClass())) {
                if (!(item instanceof RecommendModuleSeven)
                        && !(item instanceof ModuleEightHandler)
                        && !(item instanceof ModuleNineHandler)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Every Task2 result arrives here and is dispatched on its request type; the result is read as
     * a RequestParam.
     */
    @Override
    public void onTaskFinish(boolean taskSucceed, Object taskResult) {
        Logger.debug(logTag, "taskSucceed: " + taskSucceed);
        RequestParam reqParam = (RequestParam) taskResult;
        // A missing result ends any loading in progress and shows the error view with pull-down
        // disabled, leaving retry to the view's button.
        if (reqParam == null) {
            Logger.error(logTag, "ReqParam is null");
            isFirstLoadPending = false;
            finishRefreshing();
            stopRefreshView();
            hideLoading();
            if (errorView != null) {
                errorView.show();
                refreshView.setCanPullDownToRefresh(false);
            }
            return;
        }

        int resultCode = reqParam.code;
        RequestType2 requestType = reqParam.requestType;
        // First load: any failure shows error 11, while success resets all card data and starts
        // the card chain.
        if (requestType == RequestType2.reqCardInfo) {
            if (resultCode != 0) {
                showError(11);
                return;
            }
            ArrayList<QiyiVideo.qv_card_info> cardInfoList = (ArrayList<QiyiVideo.qv_card_info>) reqParam.data;
            cardInfos.clear();
            cardInfos.addAll(cardInfoList);

            cardStates.clear();
            modules.clear();
            items.clear();
            pendingAlbums.clear();
            for (QiyiVideo.qv_card_info cardInfo : cardInfos) {
                cardStates.put(cardInfo.cardID, CardLoadState.notLoaded);
            }

            // A page whose cardCount is 0 shows the no-data view instead of requesting content.
            if (pageInfo == null || pageInfo.cardCount != 0) {
                requestCardContent(RequestType2.reqCardContent, false);
            } else {
                hideLoading();
                if (errorView != null) {
                    errorView.showNoData(getContext());
                    errorView.show();
                }
            }
        } else if (requestType == RequestType2.reqCardInfoPullDownRefresh) {
            // Pull-down card info: code 11, logged as no network, shows a message if items are on
            // screen and the error otherwise; a special status or missing data shows the
            // update-failed message.
            Logger.verbose(logTag, "pull down to get card info finish");

            if (resultCode == 11) {
                Logger.error(logTag, "network not connected when trying to pull down to refresh");
                isPullDownRunning = false;
                isFirstLoadPending = false;
                stopRefreshView();
                if (items.size() > 0) {
                    showNetworkError();
                } else {
                    showError(resultCode);
                }
                return;
            } else if (TvApiUtil.isSpecialStatus(resultCode)
                    || reqParam.data == null) {
                Logger.error(logTag, "tvapi failed when trying to pull down to refresh");
                showUpdateFailed();
                isPullDownRunning = false;
                isFirstLoadPending = false;
                stopRefreshView();
                return;
            }

            // Items stay on screen; only card data and modules are reset here, and the first
            // card's content then replaces items in handleCardContent.
            ArrayList<QiyiVideo.qv_card_info> cardInfoList = (ArrayList<QiyiVideo.qv_card_info>) reqParam.data;
            cardInfos.clear();
            cardInfos.addAll(cardInfoList);

            cardStates.clear();
            modules.clear();
            for (QiyiVideo.qv_card_info cardInfo : cardInfos) {
                cardStates.put(cardInfo.cardID, CardLoadState.notLoaded);
            }

            requestCardContent(RequestType2.reqCardContentPullDownRefresh, true);
        } else if (requestType == RequestType2.reqCardContentPullDownRefresh) {
            // Content failure with at least one card counted as loaded shows a message and ends
            // the chain there; with none counted, the error view or dialog replaces the page. Any
            // other result is applied.
            if ((resultCode == 11
                    || TvApiUtil.isSpecialStatus(resultCode)
                    || reqParam.data == null)
                    && (countLoadedCards() >= 1)) {
                Logger.error(logTag, "reqCardContentPullDownRefresh: tvapi failed when trying to reqCardConten");
                showNetworkError();
                isFirstLoadPending = false;
            } else if ((resultCode == 11
                    || TvApiUtil.isSpecialStatus(resultCode)
                    || reqParam.data == null)
                    && (countLoadedCards() == 0)) {
                showUpdateFailed();
                showError(resultCode);
            } else {
                handleCardContent(reqParam);
            }

        } else if (requestType == RequestType2.reqCardContent) {

            // Same rules as the pull-down content result; only handleCardContent treats the two
            // types differently.
            if ((resultCode == 11
                    || TvApiUtil.isSpecialStatus(resultCode)
                    || reqParam.data == null)
                    && (countLoadedCards() >= 1)) {
                Logger.error(logTag, "tvapi failed when trying to reqCardConten");
                showNetworkError();
                isFirstLoadPending = false;
            } else if ((resultCode == 11
                    || TvApiUtil.isSpecialStatus(resultCode)
                    || reqParam.data == null)
                    && (countLoadedCards() == 0)) {
                showUpdateFailed();
                showError(resultCode);
            } else {
                handleCardContent(reqParam);
            }

        } else if (requestType == RequestType2.reqCardContentPullUpRefresh) {
            // The bottom loading row and animation are removed whatever the outcome.
            finishRefreshing();
            if (resultCode == 11) {
                Logger.error(logTag, "network not connected when trying to pull up to refresh");
                showNetworkError();
                return;
            } else if (TvApiUtil.isSpecialStatus(resultCode)) {
                Logger.error(logTag, "tvapi failed when trying to pull up to refresh");
                showUpdateFailed();
                return;
            }

            // A successful pull-up result is re-sent as reqCardContent, so its items are appended
            // and its data checked like any other content.
            RequestParam reqParamPullUp = new RequestParam(resultCode,
                    RequestType2.reqCardContent);
            reqParamPullUp.data = reqParam.data;
            onTaskFinish(taskSucceed, reqParamPullUp);
        }
    }

    /**
     * Secondary pages skip the catalog reload on pull-down and report their auxiliary area.
     */
    private boolean isSecondaryPage() {
        return getActivity() instanceof SecondaryPageActivity;
    }

    private void showNetworkError() {
        showLoading(getString(R.string.network_not_connected));
    }

    private void showUpdateFailed() {
        showLoading(getString(R.string.update_failed_retry));
    }

    /**
     * Ids above 1000 are divided by 100 with integer division, for example 5102 gives 51 and 1001
     * gives 10; ids of 1000 and below pass unchanged.
     */
    private int normalizeModuleType(int module) {
        Logger.error(logTag, "module id is: " + module);
        if (module > 1000) {
            return module / 100;
        }
        return module;
    }

    /**
     * Applies one card's content: builds the handler for the card's module type, lets it turn the
     * albums into items, adds those to items and modules, then requests the next card or ends the
     * chain. A type without a case, or an empty album list, adds nothing but still lets the chain
     * continue.
     */
    private void handleCardContent(RequestParam reqParam) {
        hideLoading();
        CardContentResult cardContent = (CardContentResult) reqParam.data;
        ArrayList<UiAlbumAbstractBase> uiAlbums = cardContent.albums;
        QiyiVideo.qv_card_info cardInfo = cardContent.cardInfo;
        this.indexOfCard(cardInfo.cardID);
        Logger.verbose(logTag, "reqCardContent returned, qv_card_info:" + cardInfo.toString());

        ModuleHandler module = null;
        // Handlers for module 7 and above also receive the card info.
        switch (normalizeModuleType(cardInfo.module)) {
            case 1:
                module = new RecommendModuleOne();
                break;
            case 2:
                module = new RecommendModuleTwo();
                break;
            case 3:
                module = new RecommendModuleThree();
                break;
            case 4:
                module = new ModuleFourHandler();
                break;
            case 5:
                module = new ModuleFiveHandler();
                break;
            case 6:
                module = new RecommendModuleSix();
                break;
            case 7:
                module = new RecommendModuleSeven();
                module.setCardInfo(cardInfo);
                break;
            case 8:
                module = new ModuleEightHandler();
                module.setCardInfo(cardInfo);
                break;
            case 9:
                module = new ModuleNineHandler();
                module.setCardInfo(cardInfo);
                break;
            case 10:
                module = new RecommendModuleTen();
                module.setCardInfo(cardInfo);
                break;
            case 51:
                module = new Module51Handler();
                module.setCardInfo(cardInfo);
                break;
            case 52:
                module = new Module52Handler();
                module.setCardInfo(cardInfo);
                break;
            case 53:
                module = new Module53Handler();
                module.setCardInfo(cardInfo);
                break;
            case 54:
                module = new Module54Handler();
                module.setCardInfo(cardInfo);
                break;
            case 55:
                module = new Module55Handler();
                module.setCardInfo(cardInfo);
                break;
        }
        if (module != null && uiAlbums.size() > 0) {
            // Each handler gets modules.size() as its index, which onItemClicked and
            // computePosition later use to find it again.
            if (!hasSameModuleType(module)) {
                module.load(modules.size(), cardInfo.name, uiAlbums);
            } else {
                // Module 7 albums may be trimmed to whole rows of three before loadMore.
                groupLeftoverAlbums(cardInfo, uiAlbums);
                module.loadMore(modules.size(), cardInfo.name, uiAlbums);
            }

            int previousItemCount = items.size();
            // The first card with items swaps in the adapter over items.
            if (isFirstAdapterPending) {
                initAdapter(items);
                isFirstAdapterPending = false;
            }
            // Drops the pull-up loading row before the new items are placed.
            removeBottomLoading();
            ArrayList<CardItem> cardItems = null;
            // Pull-down puts the new card's items in front and then clears everything after them,
            // so the list holds only this card; for example, 30 old items and 6 new ones leave 6.
            if (reqParam.requestType == RequestType2.reqCardContentPullDownRefresh) {
                cardItems = module.getItems();
                this.items.addAll(0, cardItems);
                this.items.subList(cardItems.size(), this.items.size()).clear();
                adapter.notifyDataSetChanged();
            } else if (reqParam.requestType == RequestType2.reqCardContent) {
                // First load and pull-up append; notifyItemInserted gets the first new position,
                // and an empty list is rebound in full.
                cardItems = module.getItems();
                this.items.addAll(cardItems);
                if (previousItemCount == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemInserted(previousItemCount);
                }
            }

            // Each item carries its card's block, which onItemClicked reports, and its card id.
            for (CardItem item : cardItems) {
                item.setBlock(cardInfo.block);
                item.setCardId(cardInfo.cardID);
            }

            modules.add(module);
            if (DevModeHelper.debugMode) {
                logCardContent(cardInfo);
            }
        }

        int totalCardNum = this.cardInfos.size();
        int loadedCardNum = this.countLoadedCards();

        Logger.verbose(logTag, "totalCardNum: " + totalCardNum);
        Logger.verbose(logTag, "loadedCardNum: " + loadedCardNum);
        Logger.verbose(logTag, "FIRST_LOAD_THRESHOLD: " + firstLoadThreshold);
        // read before the next request: its worker may mark that card loaded before the check below
        boolean allLoaded = this.allCardsLoaded();
        // Chain rule: up to firstLoadThreshold (5) cards load one after another, then loading
        // waits for pull-up. With 3 cards, requests go on until 3 are counted; with 8, they go on
        // while fewer than 5 are counted, and pulling is then enabled. A pull-up always finds 5 or
        // more counted, so each pull-up loads exactly one card.
        if ((totalCardNum <= firstLoadThreshold && totalCardNum > loadedCardNum)
                || (totalCardNum > firstLoadThreshold && firstLoadThreshold > loadedCardNum)) {
            // After a pull-down, isRefreshRequested makes the following cards bypass the cache.
            this.requestCardContent(RequestType2.reqCardContent, isRefreshRequested);
        } else {
            stopRefreshView();
            isPullDownRunning = false;
            isFirstLoadPending = false;
            refreshView.setCanPullDownToRefresh(true);
            refreshView.setCanPullUpToRefresh(true);
        }
        // The footer appears once every card is exactly loaded. Cards loaded without data keep
        // this false, and a later pull-up finds no key and shows the footer then.
        if (allLoaded) {
            finishRefreshing();
            refreshView.showNoMoreData();
        }
    }

    // Keeps module 7 albums in rows of three; the rest waits for the next page.
    private void groupLeftoverAlbums(QiyiVideo.qv_card_info cardInfo, ArrayList<UiAlbumAbstractBase> uiAlbums) {
        if (cardInfo.module == 7) {
            // Held albums are placed after the new ones, and below pageSize nothing is held back.
            // Example: 20 new albums with none held keep 18 and hold 2; the next 20 plus those 2
            // make 22, which keep 21 and hold 1.
            uiAlbums.addAll(pendingAlbums);
            pendingAlbums.clear();
            if (uiAlbums.size() < pageSize) {
                return;
            }
            int size = (uiAlbums.size() / 3) * 3;
            for (int i = size; i < uiAlbums.size(); ++i) {
                pendingAlbums.add(uiAlbums.get(i));
            }
            uiAlbums.removeAll(pendingAlbums);
        }
    }

    /**
     * The host activity must be a BaseActivity because of the cast; an empty string is returned
     * once the fragment is detached.
     */
    private String getPageName() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return "";
        }
        return activity.getRpage();
    }

    /**
     * Runs only in debug mode and logs all of items, not just this card's rows.
     */
    private void logCardContent(QiyiVideo.qv_card_info cardInfo) {
        Logger.verbose(logTag, "-------------- card content list---------------: " + cardInfo.name);
        Logger.verbose(logTag, "card name: " + cardInfo.name);
        logItems(items);
        Logger.verbose(logTag, "-------------- card content list end ---------------");
    }

    private void logItems(final ArrayList<CardItem> items) {
        for (CardItem item : items) {
            if (item instanceof ShortcutCard) {
                Logger.verbose(logTag, "This is a card title");
                continue;
            }
            if (item instanceof ContainerCard) {
                Logger.verbose(logTag, "This is a card button, related item size:"
                        + ((ContainerCard) item).getChildren().size());
                continue;
            }
            if (item.getQpid() != null) {
                Logger.verbose(logTag, "qpid is: " + item.getQpid().toString());
            }
        }
    }

    /**
     * Returns null for an index outside modules instead of throwing.
     */
    public ModuleHandler getModuleAt(int moduleIndex) {
        if (moduleIndex >= 0 && moduleIndex < modules.size()) {
            return modules.get(moduleIndex);
        }
        return null;
    }

    public boolean isDefaultChannel() {
        return Integer.valueOf(lazyId) == 0;
    }

    /**
     * Overwrites items starting at the position computePosition gives for module pos, one per
     * element of content, skipping any that fall past the end of items, and notifies each change.
     * Does nothing before the adapter exists or while no module is loaded.
     */
    public void replaceItems(int pos, ModuleType moduleType, ArrayList<CardItem> content) {
        if (adapter != null) {
            int start = computePosition(pos, moduleType);
            if (start != -1) {
                for (int i = 0; i < content.size(); ++i) {
                    if (start + i < items.size()) {
                        items.set(start + i, content.get(i));
                        adapter.notifyItemChanged(start + i);
                    }
                }
            }
        }
    }

    /**
     * Start index of the items to replace in module pos: the item counts of modules 0 to pos - 1
     * are summed, an offset inside the module chosen by type and item count is added, and 1 is
     * subtracted. Example: counts [4, 6], pos 1 and Module_One_Button_14 give 4 + 2 - 1 = 5. pos
     * must be below modules.size().
     */
    private int computePosition(int pos, ModuleType moduleType) {
        int start = -1;
        if (modules == null || modules.size() == 0) {
            return start;
        }

        int offset = 0;
        for (int i = 0; i < pos; ++i) {
            offset += modules.get(i).getItemCount();
        }

        if (moduleType == ModuleType.Module_One_Button_14) {
            start = offset + (modules.get(pos).getItemCount() == 6 ? 2 : 3);
        } else if (moduleType == ModuleType.Module_Six_Button_63
                || moduleType == ModuleType.Module_Four_Button_43) {
            start = offset + (modules.get(pos).getItemCount() == 6 ? 2 : 1);
        } else {
            start = offset + 2;
        }
        start--;
        return start;
    }

    /**
     * The default channel shows the network dialog; other channels show error tips with the code
     * and disable pull-down, so recovery goes through the retry button.
     */
    private void showError(int errorCode) {
        hideLoading();
        isFirstLoadPending = false;
        if (isDefaultChannel()) {
            this.showNetworkDialog();
        } else {
            if (errorView != null) {
                errorView.showErrorTips(errorCode);
                errorView.show();
                refreshView.setCanPullDownToRefresh(false);
            }
        }
    }

    /**
     * Built once and reused, and it can only be closed through its buttons; the settings button
     * opens the system network settings while an activity is attached.
     */
    private void showNetworkDialog() {
        if (networkDialog == null) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
            builder.setTitle(getContext().getString(R.string.network_error_title))
                    .setPositiveButton(getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                VRServiceManager.getSystemInfoService().openNetworkSettings(getActivity());
                                dialog.dismiss();
                            }
                        }
                    });
            builder.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            networkDialog = builder.create();
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.setCancelable(false);
        }
        networkDialog.show();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Returns the visible holders that can switch between panorama and 2D views.
     */
    public ArrayList<BaseViewHolder> getCardHolders() {
        ArrayList<BaseViewHolder> cardHolders = new ArrayList<>();
        ArrayList<BaseViewHolder> holders = getVisibleHolders();
        for (BaseViewHolder holder : holders) {
            if (holder instanceof ImagePanoViewHolder) {
                cardHolders.add(holder);
            }
        }
        return cardHolders;
    }

    /**
     * Called when dragging starts, so every visible panorama card shows its 2D view while the list
     * moves.
     */
    public void switchToTwoDType() {
        ArrayList<BaseViewHolder> cardHolders = getCardHolders();
        for (BaseViewHolder holder : cardHolders) {
            ((ImagePanoViewHolder) holder).switchViewType(ImagePanoViewHolder.ViewType.TwoDType);
        }
    }
}
