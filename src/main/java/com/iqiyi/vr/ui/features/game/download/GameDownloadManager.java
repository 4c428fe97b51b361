/*
 * Tracks the download, install and launch state of game APKs, one GameDownloadInfo entry per game
 * keyed by qipuId, and keeps the on-screen views bound to each game in step with that state. init
 * restores the list from preferences, in the JSON format or the older per-key format, and
 * reattaches the DownloadTask objects still held by UrlDownloadManager. register binds a text
 * view, a progress bar and a click area through weak references. Clicks lead to login, payment,
 * opening the app, or a change in the download state, and task updates come back through updateUi
 * into updateViews. startTask pauses every other task, so a single download runs at a time, and
 * flags any that were running as auto-start so startAutoStartTask can resume them later.
 * pendingPosition lets a later register at the same position replay the click once payment has
 * succeeded.
 */
package com.iqiyi.vr.ui.features.game.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.TypeReference;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.download.DownloadStatus;
import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.pay.CommonPayHelper;
import com.iqiyi.vr.common.shareprefs.PlayerPrefs;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_abstract;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_info;
import com.iqiyi.vr.ui.features.game.bean.GameDownloadInfo;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.ActivityUtils;
import com.iqiyi.vr.utils.JsonUtil;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.ToastUtils;
import com.velreren.vr.app.VRApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

public class GameDownloadManager {
    private static final String logTag = "GameDownloadManager";
    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static GameDownloadManager instance;
    /**
     * Holds one entry per game, both those restored from preferences and those added by register.
     * findInfoByQipuId returns the first match, so each qipuId is expected to appear once.
     */
    private ArrayList<GameDownloadInfo> downloadInfoList;
    //发起支付的位置，支付成功后再次注册时自动点击下载
    private String pendingPosition;
    /**
     * Application context from VRApplication, used only for preference reads and writes, so it
     * does not depend on any activity staying alive.
     */
    private Context context;

    /**
     * Each construction reloads the list from preferences and may resume a download, so
     * getInstance is the path that keeps a single shared list.
     */
    public GameDownloadManager() {
        init();
    }

    public void init() {
        Logger.verbose(logTag, "init()");
        // Must be set before getDownloadList, because every preference read below uses this
        // context.
        context = VRApplication.getInstance().getApplicationContext();

        downloadInfoList = getDownloadList();
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<GameDownloadInfo>();
        }

        for (int i = 0; i < downloadInfoList.size(); i++) {
            final GameDownloadInfo info = downloadInfoList.get(i);
            // The persisted task key is looked up in UrlDownloadManager. When no task is found,
            // the entry stays without a task and updateUi shows it as not started.
            DownloadTask task = UrlDownloadManager.getInstance().findTaskByUrl(info.getTaskKey());
            if (task == null) {
                Logger.debug(logTag, "GameDownloadManager:" + info.getGameAbstract().qipuId + " task = null");
            } else {
                info.setTask(task);
                // Stores the key reported by the found task, so the next saveDownloadList writes
                // the task's own key.
                info.setTaskKey(task.getInfo().getKey());

                // saveDownloadList copies no view lists, so restored entries normally arrive
                // without them. Empty lists are needed here because addTaskListener returns early
                // when any of the three lists is null.
                ArrayList<WeakReference<TextView>> textViewList = info.getTextViewList();
                if (textViewList == null) {
                    textViewList = new ArrayList<>();
                }
                info.setTextViewList(textViewList);

                ArrayList<WeakReference<ProgressBar>> progressBarList = info.getProgressBarList();
                if (progressBarList == null) {
                    progressBarList = new ArrayList<>();
                }
                info.setProgressBarList(progressBarList);

                ArrayList<WeakReference<View>> viewList = info.getViewList();
                if (viewList == null) {
                    viewList = new ArrayList<>();
                }
                info.setViewList(viewList);

                // Listener attaches only after the three lists above are in place, so updates from
                // this task reach updateUi.
                addTaskListener(info);
            }
        }

        if (downloadInfoList == null || downloadInfoList.size() <= 0) {
            return;
        }

        // Only the first entry in list order that is flagged auto-start, has a task and is not
        // COMPLETE gets resumed. The return stops the loop, so a single download restarts at
        // launch.
        for (int i = 0; i < downloadInfoList.size(); i++) {
            GameDownloadInfo info = downloadInfoList.get(i);
            if (info != null && info.getIsAutoStart() && info.getTask() != null && info.getTask().getInfo().getStatus() != DownloadStatus.COMPLETE) {
                startTask(downloadInfoList.get(i));
                StatisticManager.getInstance().sendClickStatistic(info.getBlock(), StatisticKeys.ButtonKeys.exitContinue, info.getPosition(), "", info.getGameAbstract().qipuId + "", "");
                return;
            }
        }
    }

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            instance = new GameDownloadManager();
        }
        return instance;
    }

    /**
     * Pauses the task, drops it from UrlDownloadManager and resets every bound view to progress 0
     * with the "下载" text. The entry stays in memory but loses its task and key. The list is saved
     * even when no entry matches qipuId.
     */
    public void cancelTask(long qipuId) {
        GameDownloadInfo info = findInfoByQipuId(qipuId);
        if (info != null) {
            DownloadTask task = info.getTask();

            if (task != null) {
                task.pause();
                UrlDownloadManager.getInstance().removeTask(task);

                updateViews(info.getGameAbstract().qipuId, 0, "下载");

                // The next flagged download is started only when the cancelled task's status still
                // reads STARTED after pause().
                if (task.getInfo().getStatus() == DownloadStatus.STARTED) {
                    startAutoStartTask();
                }
            }
            // With the key cleared, saveDownloadList keeps this entry in storage only if its app
            // is installed.
            info.setTask(null);
            info.setTaskKey(null);
        }

        saveDownloadList();
    }

    /**
     * Used for the ERROR state. The old task is removed and cleared first, so obtainTask creates a
     * fresh one instead of returning the failed task. obtainTask finds the entry by qipuId, so
     * info must already be in downloadInfoList.
     */
    public void recreateTask(GameDownloadInfo info) {
        if (info != null) {
            DownloadTask task = info.getTask();
            if (task != null) {
                UrlDownloadManager.getInstance().removeTask(task);
            }
            info.setTask(null);

            // obtainTask stores the new task on the entry itself. The return value here only tells
            // success apart from failure, such as an empty download URL.
            task = obtainTask(info.getGameAbstract());

            // Must come after obtainTask, because the listener is set on whatever task the entry
            // holds at this moment.
            addTaskListener(info);

            if (task != null) {
                startTask(info);
            } else {
                ToastUtils.showToast("下载任务创建失败");
            }
        }
    }

    /**
     * Linear scan over the list. Entries with a null gameAbstract never match, and an unknown id
     * returns null.
     */
    private GameDownloadInfo findInfoByQipuId(long qipuId) {
        GameDownloadInfo info = null;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            info = downloadInfoList.get(i);
            if (info != null && info.getGameAbstract() != null && info.getGameAbstract().qipuId == qipuId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Does nothing unless the entry has a task and all three view lists exist. An entry skipped
     * here gets no UI updates from its task until a later call succeeds, for example from register
     * or startDownload.
     */
    private void addTaskListener(final GameDownloadInfo info) {
        if (info == null || info.getTextViewList() == null || info.getTask() == null || info.getProgressBarList() == null || info.getViewList() == null) {
            return;
        }

        // Every update from the task re-renders all views bound to this entry through updateUi.
        info.getTask().setListener(new DownloadTask.Listener() {
            @Override
            public void onUpdate(DownloadTask task) {
                if (task == null) {
                    Logger.debug(logTag, "onStatusChanged:task = null");
                } else {
                    updateUi(info);
                }
            }
        });
    }

    /**
     * Pauses every other entry's task, whatever its status. Only tasks that were STARTED get the
     * auto-start flag and a "vr_pause" statistic, so startAutoStartTask later resumes just the
     * downloads this call interrupted.
     */
    private void pauseOtherTasks(GameDownloadInfo info) {
        for (int i = 0; i < downloadInfoList.size(); i++) {
            GameDownloadInfo otherInfo = downloadInfoList.get(i);
            if (otherInfo != info) {
                DownloadTask otherTask = otherInfo.getTask();
                if (otherTask != null) {
                    if (otherTask.getInfo().getStatus() == DownloadStatus.STARTED) {
                        otherInfo.setIsAutoStart(true);
                        StatisticManager.getInstance().sendClickStatistic(otherInfo.getBlock(), "vr_pause", otherInfo.getPosition(), "", otherInfo.getGameAbstract().qipuId + "", "");
                    }
                    otherTask.pause();
                }
            }
        }
    }

    /**
     * Requires info.getTask() to be non-null. Other tasks are paused before this one starts, which
     * keeps one download active. start() is skipped when the task already reports STARTED.
     */
    private void startTask(GameDownloadInfo info) {
        Logger.verbose(logTag, "startTask:" + info.getGameAbstract().gameName);
        pauseOtherTasks(info);
        if (info.getTask().getInfo().getStatus() != DownloadStatus.STARTED) {
            info.getTask().start();
        }
    }

    /**
     * Resumes the first entry in list order that has a task and the auto-start flag. The flag is
     * not cleared here, and startTask pauses whatever else is running. Example: A is running and
     * the user starts B, so A is flagged; when the user pauses B, B's flag is cleared first and A
     * is resumed.
     */
    private void startAutoStartTask() {
        for (int i = 0; i < downloadInfoList.size(); i++) {
            GameDownloadInfo tempInfo = downloadInfoList.get(i);
            if (tempInfo.getTask() != null && tempInfo.getIsAutoStart()) {
                startTask(tempInfo);
                StatisticManager.getInstance().sendClickStatistic(tempInfo.getBlock(), StatisticKeys.ButtonKeys.exitContinue, tempInfo.getPosition(), "", tempInfo.getGameAbstract().qipuId + "", "");
                break;
            }
        }
    }

    /**
     * Same as registerWithCallback with no callback.
     */
    public void register(String rpage, String block, String position, qv_game_abstract gameAbstract, TextView textDisplay, ProgressBar progressBar, View touchableArea) {
        registerWithCallback(rpage, block, position, gameAbstract, textDisplay, progressBar, touchableArea, null);
    }

    /**
     * Returns after logging when any argument other than the statistic strings and callback is
     * null. An unknown game gets a new in-memory entry, which is persisted only once it has a task
     * key or its app is installed.
     */
    public void registerWithCallback(String rpage, String block, String position, qv_game_abstract gameAbstract, TextView textDisplay, ProgressBar progressBar, View touchableArea, GameDownloadCallback callback) {
        if (gameAbstract == null || textDisplay == null || progressBar == null || touchableArea == null) {
            Logger.error(logTag, "register error!");
            return;
        }

        long qipuId = gameAbstract.qipuId;
        GameDownloadInfo info = findInfoByQipuId(qipuId);
        if (info == null) {
            info = new GameDownloadInfo();
            downloadInfoList.add(info);
        }
        // An entry restored from preferences keeps its stored gameAbstract. The one passed here
        // only fills an entry that has none.
        if (info.getGameAbstract() == null && gameAbstract != null) {
            info.setGameAbstract(gameAbstract);
        }
        ArrayList<WeakReference<GameDownloadCallback>> callbackList = info.getCallbackList();
        if (callbackList == null) {
            callbackList = new ArrayList<>();
            info.setCallbackList(callbackList);
        }
        // Held weakly so registration does not keep the callback alive. updateUi prunes cleared
        // references.
        if (callback != null) {
            callbackList.add(new WeakReference<>(callback));
        }

        // The qipuId tags let updateViews drop views that were recycled for another game. If a
        // view first bound to game 5 is registered again for game 9, its tag becomes 9, and game
        // 5's list removes it on its next update.
        textDisplay.setTag(qipuId);
        progressBar.setTag(qipuId);
        touchableArea.setTag(qipuId);

        // Paid games, those that need auth, get the orange progress drawable and text colour;
        // every other game gets green.
        if (info.isNeedAuth()) {
            progressBar.setProgressDrawable(progressBar.getResources().getDrawable(R.drawable.game_download_pbbar_orange));
            textDisplay.setTextColor(textDisplay.getResources().getColor(R.color.vrOrange));
        } else {
            progressBar.setProgressDrawable(progressBar.getResources().getDrawable(R.drawable.game_download_pbbar));
            textDisplay.setTextColor(textDisplay.getResources().getColor(R.color.vrGreen));
        }

        WeakReference<TextView> textDisplayWr = new WeakReference<TextView>(textDisplay);
        ArrayList<WeakReference<TextView>> textViewList = info.getTextViewList();
        if (textViewList == null) {
            textViewList = new ArrayList<>();
            info.setTextViewList(textViewList);
        }
        // References are appended on every register, so a view registered twice for the same game
        // is held twice and updated once per reference.
        textViewList.add(textDisplayWr);

        WeakReference<ProgressBar> progressBarWr = new WeakReference<>(progressBar);
        ArrayList<WeakReference<ProgressBar>> progressBarList = info.getProgressBarList();
        if (progressBarList == null) {
            progressBarList = new ArrayList<>();
            info.setProgressBarList(progressBarList);
        }
        progressBarList.add(progressBarWr);

        WeakReference<View> viewWr = new WeakReference<>(touchableArea);
        ArrayList<WeakReference<View>> viewList = info.getViewList();
        if (viewList == null) {
            viewList = new ArrayList<>();
            info.setViewList(viewList);
        }
        viewList.add(viewWr);

        // The click listener, the task listener and an immediate render happen in this order, so
        // the newly bound views show the current state at once.
        bindClickListener(rpage, block, position, info, gameAbstract, viewWr);
        addTaskListener(info);
        updateUi(info);

        // pendingPosition is set when a payment is started from a click at this position. When a
        // view at the same position registers again and the game is now paid, the flag is cleared
        // and the click is replayed, so the download or open starts without a second tap. The
        // match is on the position string only, not on qipuId.
        if (pendingPosition != null && pendingPosition.equals(position)) {
            if (info.isNeedAuth() && info.hasPaid()) {
                Logger.info(logTag, "find paid game, fake click to download");
                pendingPosition = null;
                try {
                    touchableArea.callOnClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the view's click listener. Each branch sets seatName before calling super.onClick,
     * so getSeatName reports the action chosen for that click.
     */
    private void bindClickListener(final String rpage, final String block, final String position, final GameDownloadInfo info, final qv_game_abstract gameAbstract, final WeakReference<View> viewWr) {
        if (viewWr == null || viewWr.get() == null) {
            return;
        }

        viewWr.get().setOnClickListener(new ClickStatisticListener() {

            // Starts empty and keeps its last value between clicks. The payment branch does not
            // change it, so payParam.userName gets whatever the previous click set.
            private String seatName = "";

            @Override
            public String getBlockName(View v) {
                return block;
            }

            @Override
            public String getSeatName(View v) {
                return seatName;
            }

            @Override
            public String getQpId(View v) {
                return gameAbstract.qipuId + "";
            }

            @Override
            public String getPositionName(View v) {
                return position + "";
            }

            @Override
            public void onClick(View v) {
                // A game that needs auth and has not been paid for leads to login when signed out,
                // or to payment when signed in. No download state changes on this path.
                if (info.isNeedAuth() && !info.hasPaid()) {
                    if (!PassportUtils.isLogin()) {
                        if (v.getContext() instanceof Activity) {
                            // Login needs an Activity. With any other context the click only logs
                            // an error.
                            PassportManager.toLogin((Activity) (v.getContext()), 56);
                        } else {
                            Logger.error(logTag, "not activity, cannot toLogin");
                        }
                    } else {
                        try {
                            CommonPayHelper.PayParam payParam = new CommonPayHelper.PayParam();
                            payParam.productId = gameAbstract.gameId;

                            // orderMoney is discountPrice when that is non-empty, otherwise price,
                            // parsed as an int. With discountPrice "" and price "30" the order is
                            // 30. A non-numeric value throws, and the catch below means no payment
                            // starts and pendingPosition stays unset.
                            if(!TextUtils.isEmpty(gameAbstract.discountPrice)){
                                payParam.orderMoney = Integer.parseInt(gameAbstract.discountPrice);
                            }
                            else {
                                payParam.orderMoney = Integer.parseInt(gameAbstract.price);
                            }

                            payParam.source = 55;
                            payParam.productType = "";
                            // The pay parameters carry the block as product name, the current
                            // seatName as user name, the qipuId as remark and the position as
                            // channel number.
                            payParam.productName = getBlockName(v);
                            payParam.userName = getSeatName(v);
                            payParam.remark = gameAbstract.qipuId + "";
                            payParam.channelNo = position;
                            GamePayManager.startPay(payParam, v.getContext());

                            // Set only after startPay returns without throwing. A later register
                            // at this position then replays the click once hasPaid is true.
                            pendingPosition = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An installed app at or above the target version is opened instead of
                    // downloaded. If packageCode does not parse, the target becomes 0, so any
                    // installed version opens. Example: installed 12 and packageCode "15" gives 12
                    // < 15, so control falls through to the upgrade and download path.
                    if (SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), gameAbstract.packageName)) {
                        int appVersionCode = SystemInfo.getInstance().getAppVersion(ActivityUtils.getCurrentActivity(), gameAbstract.packageName);
                        int targetVersionCoode;
                        try {
                            targetVersionCoode = Integer.parseInt(gameAbstract.packageCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            targetVersionCoode = 0;
                        }
                        if (appVersionCode >= targetVersionCoode) {
                            try {
                                SystemInfo.getInstance().openApp(ActivityUtils.getCurrentActivity(), gameAbstract.packageName);
                            } catch (Exception e) {
                                Logger.error(logTag, "openApp error:" + e.toString());
                            }
                            seatName = "vr_open";
                            super.onClick(v);
                            // Returning here skips the download handling and the saveDownloadList
                            // call below.
                            return;
                        }
                    }

                    // With no task, this is a first download or an upgrade. seatName records which
                    // one, based on whether the package is installed.
                    DownloadTask task = info.getTask();
                    if (task == null) {
                        if (SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), gameAbstract.packageName)) {
                            seatName = "vr_upgrade";
                        } else {
                            seatName = "vr_download";
                        }

                        super.onClick(v);
                        // An empty download URL shows a link-error toast instead of creating a
                        // task.
                        if (gameAbstract != null && StringUtils.isNotEmpty(gameAbstract.downloadUrl)) {
                            confirmMobileDownload(info, rpage, block, position);

                        } else {
                            ToastUtils.showToast("链接错误");
                        }
                    } else {
                        Logger.verbose(logTag, "setOnClickListener:task = " + JsonUtil.toJson(task));
                        // Click transitions by status. STARTED pauses and hands off to the next
                        // flagged download. IDLE, PAUSED and WAITING resume, after a
                        // mobile-network check. COMPLETE installs. ERROR rebuilds the task.
                        // CHECKING pauses without handing off.
                        switch (task.getInfo().getStatus()) {
                            case STARTED:
                                seatName = "vr_pause";
                                // The flag is cleared before startAutoStartTask runs, so the task
                                // just paused is not picked again as the next one to resume.
                                info.setIsAutoStart(false);
                                task.pause();
                                startAutoStartTask();
                                break;
                            case IDLE:
                            case PAUSED:
                                seatName = StatisticKeys.ButtonKeys.exitContinue;
                                confirmMobileAndStart(info, false);
                                break;
                            case COMPLETE:
                                seatName = "vr_install";
                                installApk(info);
                                break;
                            case ERROR:
                                seatName = "vr_download";
                                confirmMobileAndStart(info, true);
                                break;
                            case WAITING:
                                seatName = StatisticKeys.ButtonKeys.exitContinue;
                                confirmMobileAndStart(info, false);
                                break;
                            case CHECKING:
                                seatName = "vr_pause";
                                info.setIsAutoStart(false);
                                task.pause();
                                break;
                        }

                        // Saves after every state click, so auto-start flag changes survive a
                        // restart.
                        saveDownloadList();
                        super.onClick(v);
                    }
                }
            }
        });
    }

    /**
     * On a mobile network a dialog on the current activity asks first, and startDownload runs only
     * from the positive button; the neutral button only dismisses. Any other network type starts
     * at once.
     */
    private void confirmMobileDownload(final GameDownloadInfo info, final String rpage, final String block, final String position) {
        if (SystemInfo.getInstance().getNetworkType() == SystemInfo.NetworkType.MOBILE) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(ActivityUtils.getCurrentActivity());
            builder.setMessage(R.string.game_download_mobile_tips).setPositiveButton(R.string.game_download_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    startDownload(info, rpage, block, position);
                }
            }).setNeutralButton(R.string.game_download_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            startDownload(info, rpage, block, position);
        }
    }

    /**
     * obtainTask creates the task or reuses an existing one, and the listener is attached before
     * start. rpage, position and block are recorded only on success. obtainTask saves before they
     * are set, so they reach storage on the next saveDownloadList.
     */
    private void startDownload(GameDownloadInfo info, String rpage, String block, String position) {
        DownloadTask task;
        task = obtainTask(info.getGameAbstract());

        addTaskListener(info);
        if (task != null) {
            startTask(info);
            info.setRpage(rpage);
            info.setPosition(position);
            info.setBlock(block);
            Logger.verbose(logTag, "setOnClickListener:task = " + JsonUtil.toJson(task));
        } else {
            ToastUtils.showToast("下载任务创建失败");
        }
    }

    /**
     * Same mobile-network confirmation as confirmMobileDownload. recreate picks recreateTask for
     * the ERROR state and startTask for a plain resume.
     */
    private void confirmMobileAndStart(final GameDownloadInfo info, final boolean recreate) {
        if (SystemInfo.getInstance().getNetworkType() == SystemInfo.NetworkType.MOBILE) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(ActivityUtils.getCurrentActivity());
            builder.setMessage(R.string.game_download_mobile_tips).setPositiveButton(R.string.game_download_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (recreate) {
                        recreateTask(info);
                    } else {
                        startTask(info);
                    }
                }
            }).setNeutralButton(R.string.game_download_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            if (recreate) {
                recreateTask(info);
            } else {
                startTask(info);
            }
        }
    }

    /**
     * Builds the APK path from the task's directory and file name, the same file updateUi checks
     * in the COMPLETE state. Nothing happens without a current activity. The auto-start flag is
     * cleared only when an install is launched, so the finished entry is never chosen by
     * startAutoStartTask.
     */
    private void installApk(GameDownloadInfo info) {
        if (info != null && info.getTask() != null && info.getTask().getInfo() != null) {
            String filePath = info.getTask().getInfo().getDirPath() + "/" + info.getTask().getInfo().getFileName();
            Logger.verbose(logTag, "installApp：filePath = " + filePath);
            Activity a = ActivityUtils.getCurrentActivity();
            if (a != null) {
                SystemInfo.getInstance().installApp(a, filePath);

                info.setIsAutoStart(false);
            }
        }
    }

    /**
     * Returns null when the abstract is null or has no download URL. Otherwise it returns the
     * entry's existing task, or creates one named qipuId + ".apk" whose expected size is
     * packageSize in MB converted to bytes. Example: packageSize 200 gives 200*1024*1024 =
     * 209715200.
     */
    private DownloadTask obtainTask(qv_game_abstract gameAbstract) {
        DownloadTask task = null;
        if (gameAbstract != null && StringUtils.isNotEmpty(gameAbstract.downloadUrl)) {
            GameDownloadInfo info = findInfoByQipuId(gameAbstract.qipuId);

            if (info.getTask() == null) {
                task = UrlDownloadManager.getInstance().createTask(gameAbstract.downloadUrl, gameAbstract.qipuId + ".apk", gameAbstract.packageSize * 1024 * 1024, null, null);
                info.setTask(task);

                // The list is saved right after a new task is attached to the entry.
                saveDownloadList();
            } else {
                task = info.getTask();
            }
        }
        return task;
    }

    /**
     * Returns true and shows "升级" when the installed versionCode is below packageCode, or "打开"
     * otherwise, both at progress 0, and saves the list. Example: installed 3 and packageCode "3"
     * gives "打开". Returns false and shows "下载" when the package is not installed or the install
     * check throws.
     */
    private boolean refreshInstalledStatus(GameDownloadInfo info) {
        if (info == null) {
            return false;
        }
        long qipuId = info.getGameAbstract().qipuId;
        boolean haveInstalled = false;
        try {
            haveInstalled = SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), info.getGameAbstract().packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (haveInstalled) {
            Logger.debug(logTag, "checkInstalled: have installed：" + info.getGameAbstract().packageName);
            int installedVersionCode = SystemInfo.getInstance().getAppVersion(ActivityUtils.getCurrentActivity(), info.getGameAbstract().packageName);
            int targetVersionCode;
            try {
                targetVersionCode = Integer.parseInt(info.getGameAbstract().packageCode);
            } catch (Exception e) {
                e.printStackTrace();
                targetVersionCode = 0;
            }
            if (installedVersionCode < targetVersionCode) {//已安装，但需要更新
                updateViews(qipuId, 0, "升级");
            } else {
                updateViews(qipuId, 0, "打开");
            }

            saveDownloadList();

            return true;
        }
        Logger.debug(logTag, "updateUi: haven't installed " + info.getGameAbstract().packageName);
        updateViews(qipuId, 0, "下载");
        return false;
    }

    /**
     * Central render for one entry. A task on a game that needs auth but is unpaid is cancelled
     * first, which covers an account switch. Without a task, the views show the price or the
     * install state and callbacks get onStateChanged. With a task, callbacks get onProgressChanged
     * and the views follow the task status.
     */
    private void updateUi(GameDownloadInfo info) {
        Logger.verbose(logTag, "updateUi()");
        if (info == null || info.getGameAbstract() == null) {
            return;
        }

        long qipuId = info.getGameAbstract().qipuId;
        DownloadTask task = info.getTask();

        if (task != null) {//处理付费游戏被切换账号的情况：如果是付费游戏，且本地存在下载记录，但本地记录不是以当前登陆的账号购买的，就把之前的下载任务删掉
            if (info.isNeedAuth() && !info.hasPaid()) {
                Logger.info(logTag, "pay game exist, but not paid, may changed account");
                cancelTask(info.getGameAbstract().qipuId);
                task = null;
            }
        }

        //没开始下载
        if (task == null) {
            if (info.isNeedAuth() && !info.hasPaid()) {//待付费游戏
                updateViews(qipuId, 0, info.gainCurrentPrice());
            } else {
                if (!refreshInstalledStatus(info)) {//未安装
                    Logger.debug(logTag, "updateUi: haven't installed " + info.getGameAbstract().packageName);
                    updateViews(qipuId, 0, "下载");
                }
            }

            // The loop runs backwards, so removing a cleared reference does not shift entries that
            // are still to be visited.
            ArrayList<WeakReference<GameDownloadCallback>> callbackList = info.getCallbackList();
            if (callbackList != null && callbackList.size() > 0) {
                for (int j = info.getCallbackList().size() - 1; j >= 0; j--) {
                    if (callbackList.get(j) == null || callbackList.get(j).get() == null) {
                        callbackList.remove(j);
                    } else {
                        callbackList.get(j).get().onStateChanged();
                    }
                }
            }
        } else {//已开始下载了
            ArrayList<WeakReference<GameDownloadCallback>> callbackList = info.getCallbackList();
            if (callbackList != null && callbackList.size() > 0) {
                for (int j = info.getCallbackList().size() - 1; j >= 0; j--) {
                    if (callbackList.get(j) == null || callbackList.get(j).get() == null) {
                        callbackList.remove(j);
                    } else {
                        callbackList.get(j).get().onProgressChanged();
                    }
                }
            } else {
                Logger.debug(logTag, "updateUi:callBackList = null");
            }

            Logger.debug(logTag, "updateUi:task = " + JsonUtil.toJson(info.getTask()));
            // Progress is treated as a fraction and truncated to a whole percent. For example,
            // 0.456 becomes 45.
            int progress = (int) (task.getInfo().getProgress() * 100);
            switch (task.getInfo().getStatus()) {
                case STARTED:
                    updateViews(qipuId, progress, progress + "%");
                    break;
                case IDLE:
                    updateViews(qipuId, progress, progress + "%");
                    break;
                case PAUSED:
                    updateViews(qipuId, progress, "继续");
                    break;
                case COMPLETE:
                    // If the downloaded APK is gone, the task is cancelled and the game returns to
                    // the plain download state.
                    File apkFile = new File(info.getTask().getInfo().getDirPath(), info.getTask().getInfo().getFileName());
                    if (!apkFile.exists()) {
                        Logger.info(logTag, "apk deleted by user");
                        cancelTask(info.getGameAbstract().qipuId);//清理掉这个任务
                        updateViews(qipuId, 0, "下载");
                        break;
                    }

                    // When the app is already installed, refreshInstalledStatus has already
                    // rendered open or upgrade, so the install prompt is skipped.
                    if (refreshInstalledStatus(info)) {
                        break;
                    }
                    updateViews(qipuId, 100, "安装");
                    // Sent on every updateUi call that reaches this point, not just once per
                    // download.
                    StatisticManager.getInstance().sendClickStatistic(info.getBlock(), "vr_download_successful", info.getPosition(), "", info.getGameAbstract().qipuId + "", "");

                    // The auto-installed flag makes the automatic install happen once per entry,
                    // and it is saved so a restart does not trigger it again. startAutoStartTask
                    // runs first, so the next flagged download resumes while the install prompt is
                    // shown.
                    if (!info.getIsAutoInstalled()) {
                        StatisticManager.getInstance().sendClickStatistic(info.getBlock(), "vr_install", info.getPosition(), "", info.getGameAbstract().qipuId + "", "");

                        startAutoStartTask();
                        installApk(info);

                        info.setIsAutoInstalled(true);
                        saveDownloadList();
                    }
                    break;
                case ERROR:
                    updateViews(qipuId, 0, "下载");
                    break;
                case WAITING:
                    updateViews(qipuId, progress, "继续");
                    break;
                case CHECKING:
                    updateViews(qipuId, progress, progress + "%");
                    break;
            }
        }
    }

    /**
     * Sets the text and progress on every live bound view whose tag still equals qipuId, and
     * removes cleared or retagged references. Returns early when the entry or either list is
     * missing. The click-area list is not touched here.
     */
    private void updateViews(long qipuId, int progress, String brief) {
        GameDownloadInfo info = findInfoByQipuId(qipuId);
        if (info == null) {
            Logger.error(logTag, "setText: info = null!");
            return;
        }
        ArrayList<WeakReference<TextView>> textViewList = info.getTextViewList();
        if (textViewList == null) {
            Logger.error(logTag, "setText: info.getTextViewList() = null!");
            return;
        }
        ArrayList<WeakReference<ProgressBar>> progressBarList = info.getProgressBarList();
        if (progressBarList == null) {
            Logger.error(logTag, "setText: info.getProgressBarList() = null!");
            return;
        }

        for (int i = textViewList.size() - 1; i >= 0; i--) {
            WeakReference<TextView> wr = textViewList.get(i);
            if (wr == null) {
                textViewList.remove(i);
            } else {
                TextView tv = wr.get();
                // The cast unboxes the Long tag that register set. Any view whose tag differs from
                // this qipuId is dropped from this entry.
                if (tv == null || tv.getTag() == null || (long) tv.getTag() != qipuId) {
                    textViewList.remove(i);
                } else {
                    Activity target = ActivityUtils.getCurrentActivity();
                    if (target != null) {
                    }
                    tv.setText(brief);
                }
            }
        }

        // Pruned backwards, like the text views above, so removals do not skip items.
        for (int i = progressBarList.size() - 1; i >= 0; i--) {
            WeakReference<ProgressBar> wr = progressBarList.get(i);
            if (wr == null) {
                progressBarList.remove(i);
            } else {
                ProgressBar pb = wr.get();
                if (pb == null || pb.getTag() == null || (long) pb.getTag() != qipuId) {
                    progressBarList.remove(i);
                } else {
                    pb.setProgress(progress);
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent saves each build and write a whole snapshot. Only entries
     * with a task key or an installed app are kept, and each is a fresh copy without task, views
     * or callbacks. The JSON goes to file "game_file", key "download_list", the same place
     * getDownloadListFromNewVersion reads.
     */
    private synchronized void saveDownloadList() {
        ArrayList<GameDownloadInfo> infoList = new ArrayList<>();
        for (int i = 0; i < downloadInfoList.size(); i++) {
            GameDownloadInfo info = downloadInfoList.get(i);
            if (info == null) {
                continue;
            }
            if (info.getTaskKey() != null || SystemInfo.getInstance().isAppInstalled(ActivityUtils.getCurrentActivity(), info.getGameAbstract().packageName)) {
                GameDownloadInfo gdi = new GameDownloadInfo();
                gdi.setGameAbstract(info.getGameAbstract());
                gdi.setTaskKey(info.getTaskKey());
                gdi.setRpage(info.getRpage());
                gdi.setBlock(info.getBlock());
                gdi.setPosition(info.getPosition());
                gdi.setIsAutoInstalled(info.getIsAutoInstalled());
                gdi.setIsAutoStart(info.getIsAutoStart());

                infoList.add(gdi);
            }
        }
        Logger.verbose(logTag, "saveDownLoadData:" + JsonUtil.toJson(infoList));
        SharedPrefsHelper.setString(context, "game_file", "download_list", JsonUtil.toJson(infoList));
    }

    /**
     * The JSON list takes precedence. When it is missing or empty, the older keys are read
     * instead, so a saved empty list also falls back to them.
     */
    public ArrayList<GameDownloadInfo> getDownloadList() {
        ArrayList<GameDownloadInfo> downLoadInfo = getDownloadListFromNewVersion();
        if (downLoadInfo == null || downLoadInfo.size() == 0) {
            return getDownloadListFromOldVersion();
        }

        return downLoadInfo;
    }

    /**
     * A parse failure is logged and leaves the empty list created beforehand. Entries without a
     * gameAbstract are removed, working backwards, because the rest of the class reads qipuId and
     * packageName from it.
     */
    public ArrayList<GameDownloadInfo> getDownloadListFromNewVersion() {
        String downLoadDataJson = SharedPrefsHelper.getString(context, "game_file", "download_list", "");
        Logger.verbose(logTag, "getDownLoadDataFromNewVersion:" + downLoadDataJson);
        ArrayList<GameDownloadInfo> downLoadInfo = new ArrayList<>();
        if (StringUtils.isNotEmpty(downLoadDataJson)) {
            try {
                downLoadInfo = JSON.parseObject(downLoadDataJson, new TypeReference<ArrayList<GameDownloadInfo>>() {
                }, new Feature[0]);
            } catch (Exception e) {
                Logger.error(logTag, "getDownLoadDataFromNewVersion:Error!");
                e.printStackTrace();
            }
        }

        Logger.verbose(logTag, "getDownLoadDataFromNewVersion:before remove " + JsonUtil.toJson(downLoadInfo));
        for (int i = downLoadInfo.size() - 1; i >= 0; i--) {
            if (downLoadInfo.get(i).getGameAbstract() == null) {
                downLoadInfo.remove(i);
            }
        }
        Logger.verbose(logTag, "getDownLoadData:after remove " + JsonUtil.toJson(downLoadInfo));

        return downLoadInfo;
    }

    /**
     * Reads a comma-separated id list, for example "12,34", then reads MyFreeGameAbstractJson_12
     * and MyFreeGameInfoJson_12, and so on for each id. Both JSON strings must be present and
     * parse. The download URL comes from the info object. A failure on one id skips only that id.
     */
    public ArrayList<GameDownloadInfo> getDownloadListFromOldVersion() {
        //从原来的地方获取数据，兼容老版本的数据管理方式

        String existIds = getStringFromPrefs(context, "MyFreeGameIds", "");
        Logger.verbose(logTag, "getDownLoadDataFromOldVersion:existIds=" + existIds);
        ArrayList<GameDownloadInfo> downloadInfoList = new ArrayList<>();
        if (StringUtils.isNotEmpty(existIds)) {
            String[] ids = existIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                String gameAbstractKey = "MyFreeGameAbstractJson_" + ids[i];
                String gameAbstractString = getStringFromPrefs(context, gameAbstractKey, "");
                Logger.verbose(logTag, "getDownLoadDataFromOldVersion:key = " + gameAbstractKey + ",gameAbstractString=" + gameAbstractString);

                String gameInfoKey = "MyFreeGameInfoJson_" + ids[i];
                String gameInfoString = getStringFromPrefs(context, gameInfoKey, "");
                Logger.verbose(logTag, "getDownLoadDataFromOldVersion:key = " + gameInfoKey + ",gameInfoString=" + gameInfoString);

                if (StringUtils.isNotEmpty(gameAbstractString) && StringUtils.isNotEmpty(gameInfoString)) {
                    try {
                        qv_game_abstract gameAbstract = JSON.parseObject(gameAbstractString, new TypeReference<qv_game_abstract>() {
                        }, new Feature[0]);
                        qv_game_info gameInfo = JSON.parseObject(gameInfoString, new TypeReference<qv_game_info>() {
                        }, new Feature[0]);
                        if (gameAbstract != null && gameInfo != null) {
                            gameAbstract.downloadUrl = gameInfo.downloadUrl;

                            GameDownloadInfo gameDownloadInfo = new GameDownloadInfo();
                            gameDownloadInfo.setGameAbstract(gameAbstract);

                            // Task key, rpage, block and position are optional. Empty values leave
                            // the fields unset.
                            String taskKey = getStringFromPrefs(context, "MyFreeGameTaskId_" + ids[i], "");
                            if (StringUtils.isNotEmpty(taskKey)) {
                                gameDownloadInfo.setTaskKey(taskKey);
                            }

                            String rpage = getStringFromPrefs(context, "MyFreeGameFirstDownloadRpage_" + ids[i], "");
                            if (StringUtils.isNotEmpty(rpage)) {
                                gameDownloadInfo.setRpage(rpage);
                            }

                            String block = getStringFromPrefs(context, "MyFreeGameTaskId_" + ids[i], "");
                            if (StringUtils.isNotEmpty(block)) {
                                gameDownloadInfo.setBlock(block);
                            }

                            String position = getStringFromPrefs(context, "MyFreeGameFirstDownloadPosition_" + ids[i], "");
                            if (StringUtils.isNotEmpty(position)) {
                                gameDownloadInfo.setPosition(position);
                            }

                            // Read as an int directly, without URL decoding. Any value above 0
                            // means the APK was already auto-installed.
                            int hasAutoInstalled = PlayerPrefs.getInt(context, "MyFreeGameHasAutoInstalled_" + ids[i], 0);
                            if (hasAutoInstalled > 0) {
                                gameDownloadInfo.setIsAutoInstalled(true);
                            } else {
                                gameDownloadInfo.setIsAutoInstalled(false);
                            }

                            downloadInfoList.add(gameDownloadInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return downloadInfoList;
    }

    /**
     * Values are URL-decoded as UTF-8, so "a%2Cb" becomes "a,b" and '+' becomes a space. If
     * decoding throws, the error is printed and the raw stored value is returned.
     */
    private String getStringFromPrefs(Context context, String key, String defaultValue) {
        String result = PlayerPrefs.getString(context, key, defaultValue);
        try {
            result = URLDecoder.decode(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.verbose(logTag, "getStringFromUnitypPrefs:key = " + key + ",result=" + result);
        return result;
    }

}
