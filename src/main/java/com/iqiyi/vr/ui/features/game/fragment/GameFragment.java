/*
 * Shows a grid of game modules that is filled in three network stages: the module list, then card
 * contents for the first page's cards, then game abstracts fetched in batches of up to five
 * modules as the user pulls up. moduleInfos holds every module received. displayedInfos, the list
 * the adapter was built on, is refilled with the prefix of moduleInfos up to lastPosition, so only
 * modules whose abstracts have been requested are shown. Pull-down restarts the whole chain and
 * pull-up continues the batches. The boolean flags keep overlapping loads apart and let a pull-up
 * that arrives during a pull-down run once the pull-down ends. When entrance_info is passed in the
 * arguments, the header is hidden, the entrance entity ID is requested, and a module -102 carrying
 * the entrance picture is kept first in the list.
 */
package com.iqiyi.vr.ui.features.game.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.callback.ResultCallback;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.view.Carousel.CarouselStatisticManager;
import com.iqiyi.vr.common.view.ErrorTipsView;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.common.view.RefreshView;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.game.adapter.GameModuleAdapter;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.manager.GameIconCache;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.game.data.CardType;
import com.iqiyi.vr.ui.features.game.data.GameCardDataManager;
import com.iqiyi.vr.ui.features.game.module.GameModuleManager;
import com.iqiyi.vr.ui.features.game.module.Module106View;
import com.iqiyi.vr.ui.features.game.util.GameUtil;
import com.iqiyi.vr.ui.features.other.ErrorHelper;
import com.iqiyi.vr.ui.features.play.model.Payload;
import com.iqiyi.vr.ui.features.recommend.fragment.NpaGridLayoutManager;
import com.iqiyi.vr.utils.JsonUtil;
import com.iqiyi.vr.utils.StatusBarUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends BaseFragment {

    /**
     * Ends an abstract batch early at a module still missing at least this many abstracts: with
     * serverCount 30 and 8 loaded, 22 is at least 20, so the batch stops at that module.
     */
    private static final int MAX_GAME_ABSTRACT_COUNT = 20;

    private RelativeLayout headerLayout;
    private RecyclerView gameRecycler;
    private RelativeLayout bodyLayout;
    private RelativeLayout noGameLayout;
    private ErrorTipsView emptyView;
    private LoadingView loadingView;
    private RefreshView refreshView;

    /**
     * Parsed from the entrance_info argument; being non-null is what hasEntrance tests, and it
     * switches the page into entrance mode.
     */
    private QiyiVideo.qv_entrance_info entranceInfo;

    private GameModuleAdapter gameAdapter;
    private NpaGridLayoutManager layoutManager;

    /**
     * Every module from the last module-list load, in server order, with the synthetic entrance
     * module first when present; updateViewAfterGetData removes entries that cannot be drawn.
     */
    private ArrayList<GameModuleInfo> moduleInfos;
    /**
     * The list instance handed to the adapter; it is never replaced, only cleared and refilled by
     * refreshAdapter with moduleInfos[0..lastPosition].
     */
    private ArrayList<GameModuleInfo> displayedInfos;

    /**
     * Set while a pull-down reload runs; it blocks another pull-down and makes loadMoreData do
     * nothing until the reload's abstracts arrive.
     */
    private boolean isPullDownRefreshing = false;
    /**
     * Set while a pull-up batch is pending; if it was set during a pull-down, the pull-down
     * completion starts the batch.
     */
    private boolean isPullUpRefreshing = false;
    /**
     * Set when a module-list or card load reports an error code; showing the fragment again then
     * reloads everything, and a finished refresh batch clears it.
     */
    private boolean hasError = false;
    private boolean needReload = false;
    /**
     * User whose bought games were last queried on re-show; it starts null, so the first showing
     * while logged in triggers a query.
     */
    private String lastUserId = null;
    private GameCardDataManager gamePresenter;

    /**
     * Replies counted so far in loadPageCards, compared against the page's cardCount to detect the
     * last reply.
     */
    int loadedCardCount = 0;
    /**
     * Replies counted so far in the current abstract batch, compared against the batch size.
     */
    private int loadedAbstractCount = 0;
    /**
     * Index in moduleInfos of the last module put in an abstract batch; it is also the last index
     * copied into displayedInfos, and the next batch starts from it again.
     */
    private int lastPosition = 0;
    /**
     * Set when the last module in moduleInfos answers with code 5 or 16; a finished pull-up then
     * shows the no-more-data footer. Pull-down clears it.
     */
    private boolean noMoreData = false;
    /**
     * Set when refreshAdapter had to defer; the scroll listener redoes the refresh once scrolling
     * goes idle.
     */
    private boolean pendingScrollLoad = false;


    @Override
    public String getLogTag() {
        return "FragmentGame";
    }

    /**
     * The bundle may carry entrance_info as a JSON string; see readArguments.
     */
    public static GameFragment newInstance(Bundle bundle) {
        GameFragment fragment = new GameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parsed first so that hasEntrance gives the right answer for everything that follows.
        readArguments();
        GameIconCache.getInstance().init(getContext());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needs refreshView, layoutManager and gameAdapter, so it comes after the base view is
        // built.
        setupListeners();
        // Starts the module-list request at once; loadingView stays up until data or an error
        // arrives.
        startGetDataTask();
        return view;
    }

    /**
     * Without arguments or with an empty entrance_info string, entranceInfo stays null and the
     * fragment runs as the plain game page.
     */
    private void readArguments() {
        if (getArguments() != null) {
            String jsonString = getArguments().getString("entrance_info");

            if (StringUtils.isNotEmpty(jsonString)) {
                entranceInfo = com.alibaba.fastjson.JSON.parseObject(jsonString, new TypeReference<QiyiVideo.qv_entrance_info>() {
                }, new com.alibaba.fastjson.parser.Feature[0]);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts carousel statistics only when the app is in front and, on the plain page, the
        // activity reports the game rpage; a null gameAdapter means data setup has not run yet.
        if (isAppInForeground() && gameAdapter != null) {
            reportCarouselCards();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameAdapter != null) {
            // Runs whether or not the app is in front.
            gameAdapter.clearVideoTimes();
        }
        if (isAppInForeground()) {
            if (gameAdapter != null) {
                // Redraws the adapter without rebuilding displayedInfos.
                refreshAdapter(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the icon cache that onCreateView initialised.
        GameIconCache.getInstance().clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (gameAdapter != null) {
            gameAdapter.clearVideoTimes();
        }
        if (!hidden) {
            // A failed earlier load is retried in full, dropping bought-game data so that
            // startGetDataTask requeries it when logged in.
            if (hasError) {
                GamePayManager.clearBoughtGames();
                startGetDataTask();
            } else {
                // Otherwise only bought-game data is refreshed: it is cleared on logout and
                // requeried when a different user has logged in, while the same user keeps the
                // cache.
                boolean isLogin = PassportUtils.isLogin();
                String userId = PassportUtils.getUserId();
                if (!isLogin) {
                    GamePayManager.clearBoughtGames();
                } else {
                    if (!TextUtils.equals(lastUserId, userId)) {
                        lastUserId = userId;
                        GamePayManager.clearBoughtGames();
                        refreshBoughtStatus();
                    }
                }
            }
            if (gameAdapter != null) {
                reportCarouselCards();
                refreshAdapter(false);
            }
        } else {
            // Leaving the screen stops the video of module 106.
            Module106View.stopVideo();

        }
    }

    @Override
    protected void initView(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
        gameRecycler = (RecyclerView) view.findViewById(R.id.rv_game);
        bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_body);
        noGameLayout = (RelativeLayout) view.findViewById(R.id.rl_noGame);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);

        // Loading and error views are layered over bodyLayout; retry swaps the error view back to
        // loading and restarts the full load.
        loadingView = new LoadingView(getContext(), bodyLayout);
        emptyView = new ErrorTipsView(getContext(), bodyLayout, new ErrorTipsView.RetryListener() {
            @Override
            public void onRetry(View v) {
                emptyView.hide();
                loadingView.show();
                startGetDataTask();
            }
        });

        // Entrance pages hide the header and draw under a transparent status bar.
        if (hasEntrance()) {
            headerLayout.setVisibility(View.GONE);
            StatusBarUtils.setTransparentStatusBar(getActivity(), true);
        }

        loadingView.show();
        gameRecycler.setVisibility(View.GONE);
        noGameLayout.setVisibility(View.GONE);
        // The grid's column count comes from GameModuleManager; per-position widths are set later
        // in setupListeners.
        layoutManager = new NpaGridLayoutManager(getContext(), GameModuleManager.getInstance().getSpanCount(), "game");
        gameRecycler.setLayoutManager(layoutManager);
        gameRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Applies a refresh that refreshAdapter deferred; it always rebuilds
                // displayedInfos, even if the deferred call did not ask for that.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScrollLoad) {
                    refreshAdapter(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    @Override
    protected void initData() {
        // Module-list, card and abstract requests all go through this presenter, which reports
        // back through the task handler.
        gamePresenter = new GameCardDataManager(getTaskHandler());
        initModuleInfos();
    }

    /**
     * Empties moduleInfos for a fresh load but keeps the displayedInfos instance the adapter
     * holds, so the grid still shows the old modules until refreshAdapter(true) copies in new
     * ones. The adapter is created only on the first call.
     */
    private void initModuleInfos() {
        Logger.verbose(logTag, "initGameModuleInfos()");
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        } else {
            moduleInfos.clear();
        }

        if (displayedInfos == null) {
            displayedInfos = new ArrayList<>();
            gameAdapter = new GameModuleAdapter(getContext(), displayedInfos);
            gameRecycler.setAdapter(gameAdapter);
        }

        // In entrance mode a synthetic one-cell module -102, carrying the entrance picture as its
        // background, goes first; requestGameData later gives it the first real module's page
        // info.
        if (hasEntrance()) {
            GameModuleInfo gModuleInfo = new GameModuleInfo();
            gModuleInfo.setModuleId(-102);
            gModuleInfo.setCount(1);

            QiyiVideo.qv_card_info cardInfo = new QiyiVideo.qv_card_info();
            QiyiVideo.qv_BackGround background = new QiyiVideo.qv_BackGround();
            background.bgPic = entranceInfo.pic;
            cardInfo.background = background;
            gModuleInfo.setCardInfo(cardInfo);

            moduleInfos.add(gModuleInfo);
        }
    }

    private void setupListeners() {
        refreshView.setCanPullDownToRefresh(true);
        refreshView.setCanPullUpToRefresh(true);
        refreshView.setOnPullToRefreshListener(new RefreshView.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The guard drops repeated pulls while a reload runs; the resets let pull-up and
                // its loading footer work again after an earlier no-more-data state.
                if (!isPullDownRefreshing) {
                    isPullDownRefreshing = true;
                    refreshView.setCanPullUpToRefresh(true);
                    gameAdapter.removeFootView();
                    noMoreData = false;
                    needReload = false;
                    startGetDataTask();
                }

            }

            @Override
            public void onPullUpToRefresh(View bottom) {
                Logger.verbose(logTag, "onPullUpToRefresh");
                if (!isPullUpRefreshing) {
                    isPullUpRefreshing = true;
                    // Adds the loading footer only if that view is not already attached.
                    if (bottom.getParent() == null) {
                        Logger.verbose(logTag, "onPullUpToRefresh:addFootView loading");
                        gameAdapter.addFootView(true, bottom);
                    }
                    // Does nothing while a pull-down runs; the flag set above lets that reload
                    // start the batch when it finishes.
                    loadMoreData();
                }
            }

            @Override
            public void onNoMoreData(View bottom) {
                Logger.verbose(logTag, "onNoMoreData:bottom.getParent() =" + bottom.getParent());
                // Inflates a fresh no-more footer on each call, separate from the loading footer
                // view passed in.
                View mBottom = getLayoutInflater().inflate(R.layout.item_game_nomore, null, false);
                Logger.verbose(logTag, "onPullUpToRefresh:addFootView bottom");
                gameAdapter.addFootView(false, mBottom);

            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The module index is looked up in moduleInfos although the adapter is built on
                // displayedInfos; this works because displayedInfos is always a prefix of
                // moduleInfos. Positions outside any module, such as a footer, span the whole row.
                int aModuleIndex = gameAdapter.getModuleIndex(position);
                int defaultSpanCount = GameModuleManager.getInstance().getSpanCount();
                if (aModuleIndex >= 0 && moduleInfos != null && moduleInfos.size() > aModuleIndex) {
                    GameModuleInfo moduleInfo = moduleInfos.get(aModuleIndex);
                    switch (moduleInfo.getModuleId()) {
                        // The first cell of module 102 takes the whole row; its other cells use
                        // the module's own span size.
                        case 102:
                            if (gameAdapter.getLocalPosition(position) == 0)
                                return defaultSpanCount;
                    }
                    return GameModuleManager.getInstance().getSpanSize(moduleInfo.getModuleId());
                }
                return defaultSpanCount;
            }
        });
    }

    /**
     * A purchase or a finished login changes which games are owned, so bought status is requeried
     * and the grid redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(GamePayManager.PayResultEvent event) {
        refreshBoughtStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinish(GamePayManager.LoginFinishEvent event) {
        refreshBoughtStatus();
    }

    /**
     * Requeries bought games through GamePayManager and redraws all cells when the answer arrives;
     * the result list itself is not read here.
     */
    private void refreshBoughtStatus() {
        GamePayManager.queryBoughtGames(getTaskHandler(), new ResultCallback<ArrayList<QiyiVideo.qv_game_Bought_info>>() {
            @Override
            public void onResult(ArrayList<QiyiVideo.qv_game_Bought_info> result) {
                Logger.info(logTag, "onPaySuccess refresh status");
                if (gameAdapter != null) {
                    gameAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean hasEntrance() {
        return entranceInfo != null;
    }

    /**
     * In entrance mode only the app-wide foreground state counts. On the plain page the hosting
     * activity, which must be a BaseActivity, must also report the rpage vr_game_pg, so another
     * page in front yields false.
     */
    private boolean isAppInForeground() {
        Logger.verbose(logTag, "isBecameForeground()");

        // 判断app是否正在前台运行
        boolean isInForeground = false;
        if (hasEntrance()) {
            isInForeground = ((VRApplicationController) VRApplicationController.getInstance()).isForeground();
        } else {
            String rpage = ((BaseActivity) getContext()).getRpage();
            isInForeground = ((VRApplicationController) VRApplicationController.getInstance()).isForeground() && StringUtils.isNotEmpty(rpage) && StringUtils.isNotEmpty("vr_game_pg") && rpage.equals("vr_game_pg");
        }
        return isInForeground;
    }

    /**
     * Entrance pages request their own entity ID. The plain page requests ID 0, first querying
     * bought games when logged in so that purchase state is ready before cards are drawn; the
     * module list is requested whatever that query returns.
     */
    private void startGetDataTask() {
        Logger.verbose(logTag, "startGetDataTask:startGetDataTask()");
        if (hasEntrance()) {
            requestGameData((int) entranceInfo.entityID);
        } else if (PassportUtils.isLogin()) {
            GamePayManager.queryBoughtGames(getTaskHandler(), new ResultCallback<ArrayList<QiyiVideo.qv_game_Bought_info>>() {
                @Override
                public void onResult(ArrayList<QiyiVideo.qv_game_Bought_info> result) {
                    requestGameData(0);
                }
            });
        } else {
            requestGameData(0);
        }
    }

    /**
     * Codes 0, 5 and 16 count as success throughout this class; any other code with a non-null
     * result is treated as an error.
     */
    private void requestGameData(int entityID) {
        gamePresenter.loadCardInfos(entityID, new Payload.Listener() {
            @Override
            public void onResult(boolean isSuccess, int msgCode, Object result) {
                if (isSuccess) {
                    // With modules already present the error is only a toast; with nothing loaded,
                    // the full-page error view with retry replaces the spinner.
                    if (result != null && msgCode != 0 && msgCode != 5 && msgCode != 16) {
                        if (moduleInfos != null && moduleInfos.size() != 0) {
                            showErrorToast(msgCode);
                        } else {
                            emptyView.showErrorTips(msgCode);
                            loadingView.dismiss();
                            emptyView.show();
                        }
                        hasError = true;
                        refreshView.finishRefresh();
                        isPullDownRefreshing = false;
                    } else {
                        // On success the previous module list is discarded and rebuilt from the
                        // result.
                        initModuleInfos();
                        ArrayList<GameModuleInfo> tmpData = (ArrayList<GameModuleInfo>) result;
                        if (tmpData != null) {
                            for (int i = 0; i < tmpData.size(); i++) {
                                moduleInfos.add(tmpData.get(i));
                            }
                            // loadPageCards reads cardCount from moduleInfos[0], so the synthetic
                            // entrance module borrows the first real module's page info.
                            if (hasEntrance() && moduleInfos.get(0).getPageInfo() == null && moduleInfos.size() > 1){
                                moduleInfos.get(0).setPageInfo(moduleInfos.get(1).getPageInfo());
                            }
                            if (!hasEntrance() && moduleInfos.size() == 0) {
                                noGameLayout.setVisibility(View.VISIBLE);
                            }
                            // Cards are loaded only when modules exist beyond the entrance module;
                            // otherwise only what is present (the entrance, or nothing) is displayed.
                            lastPosition = 0;
                            if (moduleInfos.size() > (hasEntrance() ? 1 : 0)) {
                                loadPageCards();
                            } else {
                                // With nothing to load beyond the entrance, the refresh finishes
                                // at once; lastPosition 0 then shows just the entrance module, if
                                // any.
                                refreshView.finishRefresh();
                                isPullDownRefreshing = false;
                                updateViewAfterGetData();
                                reportCarouselCards();
                            }
                        }
                    }
                } else {
                    // A failed request only ends the pull-down spinner; current content stays.
                    refreshView.finishRefresh();
                    isPullDownRefreshing = false;
                }

            }
        });
    }


    /**
     * Queries card contents for the first cardCount real modules, skipping the entrance module at
     * index 0: for cardCount 3 with an entrance, modules 1, 2 and 3 are queried. Only the reply
     * that brings the count to cardCount decides, and its code alone chooses between error display
     * and the first abstract batch. moduleInfos must hold at least cardCount real modules.
     */
    private void loadPageCards() {
        // Reset before requests go out so that this round's replies count from zero.
        loadedCardCount = 0;
        Logger.verbose(logTag, "startGetPageCardInfo()");
        if (moduleInfos.size() > 0) {
            final int cardCount = moduleInfos.get(0).getPageInfo().cardCount;
            for (int i = 0; i < cardCount; i++) {
                GameModuleInfo moduleInfo = hasEntrance() ? moduleInfos.get(i + 1) : moduleInfos.get(i);
                gamePresenter.queryCardContents(moduleInfo, new Payload.Listener() {
                    @Override
                    public void onResult(boolean isSuccess, int msgCode, Object result) {
                        loadedCardCount++;
                        if (loadedCardCount == cardCount) {
                            if (result != null && msgCode != 0 && msgCode != 5 && msgCode != 16) {
                                if (moduleInfos != null && moduleInfos.size() != 0) {
                                    showErrorToast(msgCode);
                                } else {
                                    emptyView.showErrorTips(msgCode);
                                    loadingView.dismiss();
                                    emptyView.show();
                                }
                                hasError = true;
                            } else
                                loadGameAbstracts(true);

                        }
                    }
                });
            }
        }
    }

    /**
     * Codes for which ErrorHelper has no message produce no toast.
     */
    private void showErrorToast(int msgCode) {
        Logger.verbose(logTag, "showErrorToast:qiyiStatus = " + msgCode);
        String errorString = ErrorHelper.getErrorMessage(getContext(), msgCode);
        if (StringUtils.isNotEmpty(errorString)) {
            showToast(errorString);
        }
    }


    /**
     * Builds a batch from lastPosition onward, stopping after five modules or at the first module
     * still missing at least MAX_GAME_ABSTRACT_COUNT abstracts, and leaves lastPosition on the
     * batch's last module. With lastPosition 0 and ten small modules the batch is 0 to 4 and
     * lastPosition becomes 4; if module 2 still misses 25 abstracts the batch is 0 to 2. The next
     * batch starts at lastPosition again, so that module is queried once more.
     */
    private void loadGameAbstracts(final boolean isRefresh) {
        loadedAbstractCount = 0;
        ArrayList<GameModuleInfo> tmp = new ArrayList<>();
        for (int i = lastPosition; i < moduleInfos.size(); i++) {
            GameModuleInfo gameModuleInfo = moduleInfos.get(i);
            tmp.add(gameModuleInfo);
            lastPosition = i;
            if (tmp.size() >= 5 || (gameModuleInfo.getQueryCount().serverCount - gameModuleInfo.getGameAbstracts().size()) >= MAX_GAME_ABSTRACT_COUNT) {
                break;
            }
        }
        Logger.verbose(logTag, "startGetGameAbstracts:mGameModuleInfos.size = " + moduleInfos.size() + ",lastPosition = " + lastPosition + ",temp.size() = " + tmp.size());
        for (int i = 0; i < tmp.size(); i++) {
            final GameModuleInfo module = tmp.get(i);
            // Each reply appends to its own module's abstracts; replies can come back in any
            // order, so completion is judged by loadedAbstractCount, not by which module answered.
            gamePresenter.queryGameAbstracts(module, new Payload.Listener() {
                @Override
                public void onResult(boolean isSuccess, int msgCode, Object result) {
                    loadedAbstractCount++;
                    if (isSuccess) {
                        if (msgCode == 0 || msgCode == 5 || msgCode == 16) {
                            Logger.verbose(logTag, "before add gameAbstracts gameAbstracts.size = " + module.getGameAbstracts().size());
                            if (result != null && ((ArrayList) result).size() != 0) {
                                module.getGameAbstracts().addAll((ArrayList) result);
                            }
                            Logger.verbose(logTag, "after add gameAbstracts gameAbstracts.size = " + module.getGameAbstracts().size());
                        } else {
                            showErrorToast(msgCode);
                        }
                        for (int j = 0; j < moduleInfos.size(); j++) {
                            Logger.verbose(logTag, "i = " + j + ", gameAbstracts.size = " + moduleInfos.get(j).getGameAbstracts().size());
                        }
                        // Only the last module in moduleInfos can signal the end of data, through
                        // code 5 or 16.
                        if (module == moduleInfos.get(moduleInfos.size() - 1) && (msgCode == 5 || msgCode == 16))
                            noMoreData = true;
                        // The successful reply that brings the count to the batch size finishes
                        // the round.
                        if (loadedAbstractCount == tmp.size()) {
                            // Pull-down completion ends the spinner, shows the new modules,
                            // restarts carousel statistics and clears hasError; a pull-up made
                            // during the reload is then started.
                            if (isRefresh) {
                                Logger.verbose(logTag, "startGetGameAbstracts:isPullDownRefreshing:mIsNoMoreData =" + noMoreData);
                                refreshView.finishRefresh();
                                isPullDownRefreshing = false;
                                updateViewAfterGetData();
                                reportCarouselCards();
                                hasError = false;

                                if (isPullUpRefreshing) {
                                    loadMoreData();
                                }
                            } else if (isPullUpRefreshing) {
                                Logger.verbose(logTag, "startGetGameAbstracts:isPullUpRefreshing:mIsNoMoreData =" + noMoreData);

                                // Pull-up completion removes the loading footer, shows the grown
                                // prefix and, if the end was reached, the no-more-data footer.
                                loadingView.dismiss();
                                refreshView.finishLoadMore();
                                gameAdapter.removeFootView();
                                isPullUpRefreshing = false;
                                updateViewAfterGetData();

                                if (noMoreData) {
                                    refreshView.showNoMoreData();
                                }
                            }
                        }
                    }
                }
            });
        }
        // An empty batch, which happens only when lastPosition is not below moduleInfos.size(),
        // finishes the round at once; on a pull-up there is nothing further, so the no-more-data
        // footer is shown.
        if (tmp.size() == 0) {
            if (isRefresh) {
                Logger.verbose(logTag, "startGetGameAbstracts:isPullDownRefreshing");
                refreshView.finishRefresh();
                isPullDownRefreshing = false;
                updateViewAfterGetData();
                reportCarouselCards();
                hasError = false;

                if (isPullUpRefreshing) {
                    loadMoreData();
                }
            } else {
                Logger.verbose(logTag, "startGetGameAbstracts:isPullUpRefreshing");
                loadingView.dismiss();
                refreshView.finishLoadMore();
                gameAdapter.removeFootView();
                isPullUpRefreshing = false;
                updateViewAfterGetData();

                refreshView.showNoMoreData();
            }
        }
    }


    /**
     * Checks modules 0..lastPosition, drops those that cannot be drawn, fixes the cell count of
     * each kept module, then copies the prefix into the adapter.
     */
    private void updateViewAfterGetData() {

        Logger.verbose(logTag, "updateViewAfterGetData()");
        if (loadingView != null)
            loadingView.dismiss();
        if (emptyView != null)
            emptyView.hide();

        if (moduleInfos == null || moduleInfos.size() == 0) {
            noGameLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Walks downward so that removing index i does not shift modules still to be visited; each
        // removal decrements lastPosition so it keeps pointing at the same last module. Removing
        // two of modules 0..4 leaves lastPosition at 2.
        for (int i = lastPosition; i >= 0; i--) {

            GameModuleInfo moduleInfo = moduleInfos.get(i);
            if (moduleInfo == null) {
                Logger.error(logTag, "info = null,i = " + i);
                lastPosition -- ;
                moduleInfos.remove(i);
                continue;
            }
            if (moduleInfo.getCardType() == CardType.Normal && (moduleInfo.getGameAbstracts() == null || moduleInfo.getGameAbstracts().size() == 0)) {
                Logger.error(logTag, "CardType.Normal remove:" + JsonUtil.toJson(moduleInfo));
                lastPosition -- ;
                moduleInfos.remove(i);
                continue;

            } else if (moduleInfo.getCardType() == CardType.Entrance && (moduleInfo.getEntranceInfos() == null || moduleInfo.getEntranceInfos().size() == 0)) {
                Logger.error(logTag, "CardType.Entrance remove:" + JsonUtil.toJson(moduleInfo));
                lastPosition -- ;
                moduleInfos.remove(i);
                continue;

            } else if (GameModuleManager.getInstance().getModule(moduleInfo.getModuleId()) == null && moduleInfo.getModuleId() != 100) {
                Logger.error(logTag, "Card is not support, remove:" + JsonUtil.toJson(moduleInfo));
                lastPosition -- ;
                moduleInfos.remove(i);
                continue;

            }
            // Every kept module sets the background and the walk ends at the lowest index, so the
            // first kept module's page colour is the one that stays.
            if (moduleInfo.getPageInfo() != null) {
                bodyLayout.setBackgroundColor(GameUtil.parseColor(moduleInfo.getPageInfo().bgColor));
            } else {
                bodyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bgWhiteGrey));
                Logger.error(logTag, "info.getPageInfo() = null," + JsonUtil.toJson(moduleInfo));
            }

            // Each module's rpage follows the page mode; isAppInForeground compares the activity
            // against the same vr_game_pg value.
            if (hasEntrance()) {
                moduleInfo.setRpage(entranceInfo.rpage);

            } else {
                moduleInfo.setRpage("vr_game_pg");
            }

            switch (moduleInfo.getModuleId()) {                                //根据类型设置count
                case 101:
                    moduleInfo.setCount(1);

                    break;
                // Module 102 is reshaped to five abstract slots plus the full-row first cell that
                // the span lookup gives it. Seven abstracts are cut to five and three are padded
                // with two nulls to five, so count is 6 either way; exactly four abstracts are
                // left as they are, giving count 5.
                case 102:
                    if (moduleInfo.getGameAbstracts().size() > 4) {
                        for (int j = moduleInfo.getGameAbstracts().size() - 1; j > 4; j--) {
                            moduleInfo.getGameAbstracts().remove(j);
                        }
                    } else if (moduleInfo.getGameAbstracts().size() < 4) {
                        for (int j = moduleInfo.getGameAbstracts().size(); j <= 4; j++) {
                            moduleInfo.getGameAbstracts().add(null);
                        }
                    }
                    moduleInfo.setCount(moduleInfo.getGameAbstracts().size() + 1);
                    break;
                case 103:
                    moduleInfo.setCount(1);
                    break;
                // One cell per entrance info.
                case 1101:
                    moduleInfo.setCount(moduleInfo.getEntranceInfos().size());
                    break;
                case 1102:
                    moduleInfo.setCount(1);
                    break;
                default:
                    // Other Normal modules get one cell per loaded abstract.
                    if (moduleInfo.getCardType() == CardType.Normal) {
                        moduleInfo.setCount(moduleInfo.getGameAbstracts().size());

                    } else {
                        moduleInfo.setCount(1);                                //不识别的ID按一个cell处理
                    }
                    break;
            }
        }
        // Rebuilds displayedInfos from the cleaned prefix and reveals the grid that initView hid.
        refreshAdapter(true);
        gameRecycler.setVisibility(View.VISIBLE);

    }


    /**
     * Skipped during a pull-down because that reload resets lastPosition and rebuilds moduleInfos;
     * isPullUpRefreshing stays set, so the reload's completion calls this again.
     */
    private void loadMoreData() {
        Logger.verbose(logTag, "startGetMoreDataTask()");
        if (!isPullDownRefreshing) {
            loadGameAbstracts(false);
        }
    }


    /**
     * Clears the adapter's record of sent statistics and restarts carousel statistics for every
     * module 101 in moduleInfos, displayed or not. Callers check gameAdapter first; it is created
     * in the same call as moduleInfos, so moduleInfos is non-null here.
     */
    private void reportCarouselCards() {
        gameAdapter.resetStatisticSent();
        for (int i = 0; i < moduleInfos.size(); i++) {
            GameModuleInfo carousel = moduleInfos.get(i);
            if (carousel.getModuleId() == 101) {

                CarouselStatisticManager.getInstance().restartStatistic(carousel.getRpage(), carousel.getBlock(), carousel.getCardInfo().cardID);
            }
        }
    }


    /**
     * Refreshes only when the grid is idle or not computing a layout, since RecyclerView rejects
     * adapter changes during layout; otherwise it marks pendingScrollLoad for the scroll listener.
     */
    private void refreshAdapter(boolean immediate) {
        if (gameAdapter != null && (gameRecycler != null && (gameRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !gameRecycler.isComputingLayout()))) {

            // immediate rebuilds displayedInfos as moduleInfos[0..lastPosition], so lastPosition 4
            // shows five modules; false only redraws the current list.
            if (immediate) {
                displayedInfos.clear();
                for (int i = 0; i <= lastPosition; i++) {
                    displayedInfos.add(moduleInfos.get(i));
                }
            }
            gameAdapter.notifyDataSetChanged();
            pendingScrollLoad = false;
        } else {
            pendingScrollLoad = true;
        }
    }


}
