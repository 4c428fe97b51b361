/*
 * Drives game purchases and keeps a static cache of the user's bought games. startPay records the
 * order, opens the cashier and shows a loading dialog. onPayResult takes the resulting activity
 * result, closes the dialog and, for a successful state, posts PayResultEvent and reports the
 * stored order to the stat service. queryBoughtGames refreshes the cache on a background task and
 * isProductBought answers from it, so a check made before the first successful query returns
 * false. All state is static and shared by every caller.
 */
package com.iqiyi.vr.ui.features.game.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.vr.common.callback.ResultCallback;
import com.iqiyi.vr.common.pay.CommonPayHelper;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.view.dialog.LoadingDialog;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_Bought_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_game_query_info;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo.qv_int_value;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class GamePayManager {

    /**
     * Order from the latest startPay, kept until a successful result reports it; a newer startPay
     * overwrites it.
     */
    private static CommonPayHelper.PayParam pendingOrder;
    /**
     * At most one loading dialog is held at a time; startPay dismisses any previous dialog before
     * showing a new one.
     */
    private static LoadingDialog payDialog;
    private static ArrayList<qv_game_Bought_info> boughtGames;

    /**
     * Requires a BaseActivity context: any other context, or a null argument, is logged and
     * nothing is opened. The param object is modified in place, with productType set to the
     * activity's page name and source set to 55 before it reaches the cashier.
     */
    public static void startPay(CommonPayHelper.PayParam param, Context context) {
        Logger.info("GamePayManager", "pay " + JsonUtil.toJson(param));
        if (param == null || context == null) {
            Logger.error("GamePayManager", "param == null");
            return;
        }

        if (!(context instanceof BaseActivity)) {
            Logger.error("GamePayManager", "error context");
            return;
        }
        BaseActivity baseActivity = (BaseActivity) context;
        param.productType = baseActivity.getPageName();
        pendingOrder = param;
        param.source = 55;
        CommonPayHelper.toCashier(param, baseActivity);

        if (payDialog != null){
            payDialog.dismiss();
            payDialog = null;
        }
        payDialog = new LoadingDialog(context);
        payDialog.show();
    }

    public static void onPayResult(int resultCode, Intent data) {
        Logger.info("GamePayManager", "onPayResult " + resultCode);
        if (payDialog != null){
            payDialog.dismiss();
            payDialog = null;
        }

        if (resultCode != Activity.RESULT_OK) {
            Logger.error("GamePayManager", "resultCode :" + resultCode);
            return;
        }

        if (data == null) {
            Logger.error("GamePayManager", "data == null");
            return;
        }
        // Only state 610001 is acted on; a missing extra reads as -1 and, like any other state, is
        // only logged.
        int state = data.getIntExtra("PAY_RESULT_STATE", -1);
        Logger.info("GamePayManager", "state " + state);
        switch (state) {
            case 610001:
                EventBus.getDefault().post(new PayResultEvent());
                // The stat event is sent at most once per order because pendingOrder is cleared
                // afterwards, while PayResultEvent is posted even when no order is pending.
                if (pendingOrder != null) {
                    ServiceProvider.getInstance().getStatService().sendEvent(pendingOrder.productType, pendingOrder.productName,
                            "vr_buy_successful", pendingOrder.channelNo, "", pendingOrder.remark, "");
                    pendingOrder = null;
                }
                break;

        }
    }

    public static void onLoginFinish() {
        Logger.info("GamePayManager", "onLoginFinish");
        EventBus.getDefault().post(new LoginFinishEvent());
    }

    /**
     * Answers from the cached list only, with no API call, and returns false when the cache is
     * null or empty.
     */
    public static boolean isProductBought(int productId) {
        if (boughtGames != null && boughtGames.size() > 0) {
            for (qv_game_Bought_info info : boughtGames) {
                if (info.product_id == productId)
                    return true;
            }
        }
        return false;
    }

    /**
     * Empty marker events, which EventBus subscribers select by type.
     */
    public static class PayResultEvent {
        public PayResultEvent() {
        }
    }

    public static class LoginFinishEvent {
        public LoginFinishEvent() {
        }
    }

    public static void clearBoughtGames() {
        if (boughtGames != null)
            boughtGames.clear();
    }

    /**
     * When the user is logged out, the cache is emptied and the callback gets the cached list
     * synchronously; that list is null if no query has succeeded yet. Otherwise the user id is
     * read now, before scheduling, and the list is fetched on taskRunner.
     */
    public static void queryBoughtGames(TaskExecutor taskRunner, final ResultCallback<ArrayList<qv_game_Bought_info>> callback) {
        if (!PassportUtils.isLogin()) {
            Logger.error("GamePayManager", "not login");
            clearBoughtGames();
            if (callback != null)
                callback.onResult(boughtGames);
            return;
        }
        final long userId = PassportUtils.getUserIdAsLong();
        Task2 queryTask = new Task2("getboughtgames", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getBoughtList();
            }

            public ArrayList<qv_game_Bought_info> getBoughtList() {
                qv_game_query_info qvGameQueryInfo = new qv_game_query_info();
                qvGameQueryInfo.source = 14;
                qvGameQueryInfo.uid = userId;
                qvGameQueryInfo.game_ids = null;
                qvGameQueryInfo.type = 1;
                qv_int_value qvIntValue = new qv_int_value();
                ArrayList<qv_game_Bought_info> qvGameBoughtInfoArrayList = new ArrayList<>();
                qv_int_value count = new qv_int_value();
                int code = VrApiClient.getInstance().getGameBoughtList(qvGameQueryInfo, qvIntValue, qvGameBoughtInfoArrayList, count);
                // An API error still returns the list, possibly empty, so a failing call replaces
                // the cache with whatever entries were filled.
                if (code != 0)
                    Logger.error("GamePayManager", "getBoughtList error");
                else
                    Logger.info("GamePayManager", "getBoughtList count " + qvGameBoughtInfoArrayList.size());
                return qvGameBoughtInfoArrayList;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
                Logger.info("GamePayManager", "onTaskFinish " + taskSucceed);
                // The cache is replaced rather than merged, and the callback receives the task's
                // list rather than the cache. When the task fails or returns null, neither the
                // cache nor the callback is touched.
                if (taskSucceed && taskReturn != null) {
                    ArrayList<qv_game_Bought_info> bought = (ArrayList<qv_game_Bought_info>) taskReturn;
                    if (boughtGames == null) {
                        boughtGames = new ArrayList<>();
                    } else {
                        boughtGames.clear();
                    }
                    boughtGames.addAll(bought);
                    if (callback != null)
                        callback.onResult(bought);
                }

            }
        });
        taskRunner.schedule(queryTask);
    }

}
