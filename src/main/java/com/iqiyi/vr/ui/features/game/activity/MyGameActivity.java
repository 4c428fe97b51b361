/*
 * Lists the user's games from the local download list, adds games bought on the account and shows
 * device storage usage. initEvent fills the list from GameDownloadManager, sorts paid games first,
 * and then either attaches a GameListAdapter or shows the empty view. When the user is logged in,
 * it also fetches bought games in a Task2 and merges those not already listed. The adapter holds
 * the same downloadList object, so each merge re-sorts that list and then notifies or creates the
 * adapter. Pay and login events from GamePayManager redraw the rows.
 */
package com.iqiyi.vr.ui.features.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.callback.ResultCallback;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.view.TipsView;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.features.game.adapter.GameListAdapter;
import com.iqiyi.vr.ui.features.game.bean.GameDownloadInfo;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.utils.DisplayUtils;
import com.velreren.vr.service.VRServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGameActivity extends GameBaseActivity {


    private TextView spaceText;

    private ImageView usedSpaceBar;

    private RecyclerView gameRecycler;
    private GameListAdapter gameAdapter;

    private ArrayList<GameDownloadInfo> downloadList;

    private TipsView emptyView;
    private RelativeLayout bodyLayout;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_mygame;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {

        setTitleText("我的游戏");

        gameRecycler = (RecyclerView) findViewById(R.id.rv_mygame);
        spaceText = (TextView) findViewById(R.id.tv_space);
        usedSpaceBar = (ImageView) findViewById(R.id.iv_usedSpace);
        bodyLayout = (RelativeLayout) findViewById(R.id.rl_body);
        // The TipsView sits in the body layout with its retry button hidden. It is the empty state
        // that showEmptyView shows and the paths that fill the list hide.
        emptyView = new TipsView(this, bodyLayout);
        emptyView.setIconResource(R.drawable.game_icon_nolist);
        emptyView.setTextResource(R.string.game_has_no_game);
        emptyView.setRetryVisibility(View.GONE);
        gameRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Sizes in GB, truncated to one decimal place.
        float spaceLeft = (int) (VRServiceManager.getSystemInfoService().getFreeSpace() / 1024 / 1024 / 1024 * 10) / (float) 10;

        float spaceTotle = (int) (VRServiceManager.getSystemInfoService().getTotalSpace() / 1024 / 1024 / 1024 * 10) / (float) 10;

        spaceText.setText("可用空间" + spaceLeft + "G / 总空间" + spaceTotle + "G");

        // The bar's width is the used fraction of total space times the screen width. For example,
        // 32.0G total with 8.0G free gives 24/32 = 0.75, so 810 px on a 1080 px wide screen.
        usedSpaceBar.getLayoutParams().width = (int) ((spaceTotle - spaceLeft) / spaceTotle * DisplayUtils.getScreenWidth(this));
        // The list starts hidden; initEvent makes it visible only when there is at least one game
        // to show.
        gameRecycler.setVisibility(View.GONE);

    }

    @Override
    public void initEvent() {
        downloadList = GameDownloadManager.getInstance().getDownloadList();
        // A null list from the manager becomes an empty one, so the size check and later merges
        // need no null checks.
        if (downloadList == null) {
            downloadList = new ArrayList<>();
        }
        Logger.debug(tag, "initEvent:mDownloadDataList = " + com.alibaba.fastjson.JSON.toJSONString(downloadList));
        if (downloadList.size() > 0) {
            // Sorting must happen before the adapter is built, because the adapter places its
            // title rows assuming paid and free games form two contiguous blocks.
            sortGamesByAuth();
            gameAdapter = new GameListAdapter(this, downloadList);
            gameRecycler.setAdapter(gameAdapter);
            emptyView.hide();
            gameRecycler.setVisibility(View.VISIBLE);

        } else showEmptyView();

        // Bought games are fetched only for a logged-in user; otherwise the screen shows local
        // downloads alone.
        if (PassportUtils.isLogin()) {
            loadBoughtGames();
        }
    }

    public void showEmptyView() {

        emptyView.show();
        gameRecycler.setVisibility(View.GONE);
    }

    /**
     * The view is disabled first so repeated taps while the activity is finishing do nothing more.
     */
    public void leftClick(View v) {
        v.setEnabled(false);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the adapter checks whether the game it last passed to uninstallApp is
        // gone, and then the rows are redrawn.
        if (gameAdapter != null) {
            gameAdapter.onAppUninstalled();
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 55 hands the result to GamePayManager's pay result handling, and 56 to its
        // login-finish handling. Other codes are left to the base class.
        if (requestCode == 55) {
            GamePayManager.onPayResult(resultCode, data);
        } else if (requestCode == 56) {
            GamePayManager.onLoginFinish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(final GamePayManager.PayResultEvent event) {
        refreshPurchaseStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinish(final GamePayManager.LoginFinishEvent event) {
        refreshPurchaseStatus();
    }

    private void refreshPurchaseStatus() {
        // The bought list passed to onResult is not read here. The callback only logs and redraws
        // existing rows, and it does nothing while no adapter exists yet.
        GamePayManager.queryBoughtGames(taskManager, new ResultCallback<ArrayList<QiyiVideo.qv_game_Bought_info>>() {
            @Override
            public void onResult(ArrayList<QiyiVideo.qv_game_Bought_info> games) {
                Logger.info(tag, "onPaySuccess refresh status");
                if (gameAdapter != null) {
                    gameAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadBoughtGames() {
        GamePayManager.queryBoughtGames(taskManager, new ResultCallback<ArrayList<QiyiVideo.qv_game_Bought_info>>() {
            @Override
            public void onResult(final ArrayList<QiyiVideo.qv_game_Bought_info> games) {
                Logger.info(tag, "onResult");
                // Null or empty results end here with no task submitted.
                if (games != null && games.size() > 0) {
                    Logger.info(tag, "size:" + games.size());
                    // call queries each bought product in turn, and the list it returns reaches
                    // onTaskFinish as the result object.
                    final Task2 task = new Task2("queryboughtgamesinfo", new Callable<Object>() {
                        @Override
                        public Object call() {
                            // This local list shadows the downloadList field; it holds only games
                            // converted from the bought results.
                            ArrayList<GameDownloadInfo> downloadList = new ArrayList<>();
                            QiyiVideo.qv_game_info info = new QiyiVideo.qv_game_info();
                            for (QiyiVideo.qv_game_Bought_info id : games) {
                                // product_id is cast to int for the query. The code treats a
                                // return of 0 as success; any other value skips that product and
                                // logs an error.
                                int ret = VrApiClient.getInstance().queryGameInfo((int) id.product_id, info);
                                if (ret == 0) {
                                    GameDownloadInfo download = toDownloadInfo(info);
                                    downloadList.add(download);
                                } else {
                                    Logger.error(tag, "queryGameInfo failed id:" + id.product_id);
                                }
                            }
                            return downloadList;
                        }

                        private GameDownloadInfo toDownloadInfo(QiyiVideo.qv_game_info info) {
                            GameDownloadInfo downloadInfo = new GameDownloadInfo();
                            QiyiVideo.qv_game_abstract gameAbstract = new QiyiVideo.qv_game_abstract();
                            gameAbstract.qipuId = info.qipuId;
                            gameAbstract.gameId = info.gameId;
                            gameAbstract.gameName = info.gameName;
                            gameAbstract.packageName = info.packageName;
                            gameAbstract.packageSize = info.packageSize;
                            gameAbstract.packageCode = info.packageCode;
                            gameAbstract.icon = info.icon;
                            gameAbstract.brief = info.brief;
                            gameAbstract.downloadUrl = info.downloadUrl;
                            gameAbstract.discountPrice = info.discountPrice;
                            gameAbstract.price = info.price;
                            gameAbstract.needAuth = info.needAuth;
                            downloadInfo.setGameAbstract(gameAbstract);
                            return downloadInfo;
                        }
                    }, 0, new Task2.TaskCallback() {
                        @Override
                        public void onTaskFinish(boolean ok, Object o) {
                            Logger.info(tag, "onTaskFinish " + ok);
                            if (ok && o != null) {
                                ArrayList<GameDownloadInfo> list = (ArrayList<GameDownloadInfo>) o;
                                // Drop bought games that are already in the local list.
                                for (GameDownloadInfo local : downloadList) {
                                    // The remove is followed at once by break, so the inner loop
                                    // never continues over the modified list. At most one entry is
                                    // removed per local game: for example, local [A, B] and bought
                                    // [B, C] leave [C].
                                    for (GameDownloadInfo game : list) {
                                        if (local.isSameGame(game)) {
                                            list.remove(game);
                                            break;
                                        }
                                    }
                                }
                                if (list.size() > 0) {
                                    downloadList.addAll(list);
                                    sortGamesByAuth();
                                    if (gameAdapter != null) {
                                        gameAdapter.notifyDataSetChanged();
                                    } else {
                                        gameAdapter = new GameListAdapter(MyGameActivity.this, downloadList);
                                        gameRecycler.setAdapter(gameAdapter);
                                        emptyView.hide();
                                        gameRecycler.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    taskManager.submit(task);
                }
            }
        });
    }

    // Paid games first, then free ones.
    private void sortGamesByAuth() {
        // Lists with zero or one entry skip sorting.
        if (downloadList != null && downloadList.size() > 1)
            Collections.sort(downloadList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByAuth((GameDownloadInfo) lhs, (GameDownloadInfo) rhs);
                }

                public int compareByAuth(GameDownloadInfo a, GameDownloadInfo b) {
                    // Two games of the same kind compare as 0, and Collections.sort is stable, so
                    // each group keeps its previous order. For example, [free A, paid B, free C,
                    // paid D] becomes [B, D, A, C].
                    return a.isNeedAuth() && !b.isNeedAuth() ? -1 :
                            !a.isNeedAuth() && b.isNeedAuth() ? 1 : 0;
                }
            });
    }

    @Override
    public String getPageName() {
        return "vr_gamelist_pg";
    }
}
