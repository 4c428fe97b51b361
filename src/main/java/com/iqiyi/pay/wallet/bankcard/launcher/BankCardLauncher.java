/*
 * Starts the wallet's bank-card screens by building explicit Intents for fixed activity classes,
 * mostly in the caller's own package, with the arguments carried as extras. Three of the open
 * methods first store an OperationCallback in the shared static pendingCallback. Only one callback
 * is held at a time, so a later call replaces an earlier one, and clearPendingCallback drops it.
 * The add-card path and BankCardVerifier both reach the controller screen with action id 1001 and
 * a JSON string under "data".
 */
package com.iqiyi.pay.wallet.bankcard.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iqiyi.pay.wallet.callback.OperationCallback;

/**
 * 用于提供外部调用时的跳转Action
 */

public class BankCardLauncher {
    //用于调用外部Activity界面时的数据回调
    public static OperationCallback pendingCallback;

    public static void clearPendingCallback() {
        // Drops the stored reference without invoking it.
        pendingCallback = null;
    }

    /**
     * 跳转到银行卡列表选择页
     */
    public static void startPopBankCardList(Fragment fragment, String targetActivityName, String fromPage, String cardId, String isWalletPwdSet, String orderCode, String partner, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("cardId", cardId);
        intent.putExtra("isSetPwd", isWalletPwdSet);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("partner", partner);
        // ComponentName takes the package name first, so targetActivityName is used as the package
        // here while the class is fixed; the result returns to the fragment's onActivityResult
        // under requestCode.
        intent.setComponent(new ComponentName(targetActivityName, "com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity"));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开银行卡控制页，执行指定的Action
     */
    public static void startBankCardController(Activity activity, int action, String args) {
        Intent intent = new Intent();
        // Uses the activity's own package, so the controller class must be in the same
        // application.
        intent.setComponent(new ComponentName(activity.getPackageName(), "com.iqiyi.pay.wallet.bankcard.activities.WBankCardControllerActivity"));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", action);
        bundle.putString("data", args);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 添加银行卡Action
     * 保存添加完成后的回调
     */
    public static void openBankCardAddPage(Context context, String args, OperationCallback operationCallback) {
        // Stored before the screen starts; any callback left from an earlier call is overwritten.
        pendingCallback = operationCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.bankcard.activities.WBankCardControllerActivity"));
        Bundle bundle = new Bundle();
        // Fixed action id 1001, the same value BankCardVerifier passes to startBankCardController.
        bundle.putInt("actionId", 1001);
        bundle.putString("data", args);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 快捷支付界面Action
     * 保存支付完成后的回调
     */
    public static void openBankCardPayPage(Context context, String args, String extraParams, OperationCallback operationCallback) {
        pendingCallback = operationCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.bankcard.activities.WBankCardPayActivity"));
        Bundle bundle = new Bundle();
        // Fixed action id 1000; extraParams travels separately under "extraData".
        bundle.putInt("actionId", 1000);
        bundle.putString("data", args);
        bundle.putString("extraData", extraParams);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 按指定Action打开支付界面
     */
    public static void openBankCardPayWithAction(Context context, int action, OperationCallback operationCallback) {
        pendingCallback = operationCallback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.bankcard.activities.WBankCardPayActivity"));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", action);
        // Only the action id is sent; no "data" extra is added on this path.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 外部用来打开银行卡列表专用Action
     */
    public static void openBankCardListPage(Context context, String isWalletPwdSet) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.bankcard.activities.WBankCardListActivity"));
        // Unlike the other open methods in this class, this one leaves pendingCallback unchanged.
        intent.putExtra("isSetPwd", isWalletPwdSet);
        context.startActivity(intent);
    }
}
