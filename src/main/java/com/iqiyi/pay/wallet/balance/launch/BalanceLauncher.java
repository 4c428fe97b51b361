/*
 * Static entry points that open wallet balance screens by naming each activity class as a string
 * inside a package, with arguments passed as intent extras. The action screen gets an integer
 * actionId and a data string. The callback variant also leaves its callback in a static field on
 * BankCardLauncher before starting. The password-state variant builds its data string as JSON, and
 * the password popup is started for a result from a fragment.
 */
package com.iqiyi.pay.wallet.balance.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;

import org.json.JSONObject;

public class BalanceLauncher {
    public static void openBalance(Context context) {
        Intent intent = new Intent();
        // The activity is named by a plain string, so renaming that class breaks this only at
        // runtime, with no compile error.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.balance.activities.WBalanceActivity"));
        context.startActivity(intent);
    }

    public static void openBalanceAction(Context context, int actionId, String data) {
        //设置组件跳转
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.balance.activities.WBalanceControllerActivity"));
        //创建bundle
        Bundle bundle = new Bundle();
        // actionId selects the flow on the controller screen; data is an opaque string, which
        // callers here fill with JSON.
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        //绑定bundle
        intent.putExtras(bundle);
        //启动和跳转
        context.startActivity(intent);
    }

    public static void openBalanceActionWithCallback(Context context, String data, OperationCallback operationCallback) {
        // A callback object can't be put in a Bundle, so it is handed over through this static
        // field; a later call overwrites any callback still pending.
        BankCardLauncher.pendingCallback = operationCallback;
        //设置组件跳转
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.balance.activities.WBalanceControllerActivity"));
        //创建bundle
        Bundle bundle = new Bundle();
        // The action id is fixed at 1003 here, unlike openBalanceAction, where the caller chooses
        // it.
        bundle.putInt("actionId", 1003);
        bundle.putString("data", data);
        //绑定bundle
        intent.putExtras(bundle);
        //启动和跳转
        context.startActivity(intent);
    }

    /**
     * Started for a result, so the outcome comes back to the fragment's onActivityResult with the
     * given request code.
     */
    public static void openPopVerifyPwd(Fragment fragment,
                                        String packageName,
                                        String fromPage,
                                        String cardId,
                                        String orderCode,
                                        String fee,
                                        String is_wallet_pwd_set,
                                        int request) {
        //设置组件跳转
        Intent intent = new Intent();
        // The package comes from the parameter, not from a context, so the caller must pass the
        // package that holds this activity.
        intent.setComponent(new ComponentName(packageName, "com.iqiyi.pay.wallet.balance.activities.WPopVerifyPwdActivity"));
        //创建bundle
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", fromPage);
        bundle.putString("cardId", cardId);
        // orderCode and fee are added only when non-empty, so for null or "" the receiver finds
        // the key absent rather than holding an empty value.
        if (!TextUtils.isEmpty(orderCode))
            bundle.putString("orderCode", orderCode);
        if (!TextUtils.isEmpty(fee))
            bundle.putString("fee", fee);
        bundle.putString("is_wallet_pwd_set", is_wallet_pwd_set);
        //绑定bundle
        intent.putExtras(bundle);
        //启动和跳转
        fragment.startActivityForResult(intent, request);
    }

    public static void openBalanceWithPwdState(Context context, boolean isPwdSet) {
        try {
            JSONObject jsonObject = new JSONObject();
            // With isPwdSet true the data string is {"is_wallet_pwd_set":true}, sent as action
            // 1001.
            jsonObject.put("is_wallet_pwd_set", isPwdSet);
            openBalanceAction(context, 1001, jsonObject.toString());
        } catch (Exception e) {
            // If building the JSON fails, the error is logged and no screen is started.
            ErrorLogger.log(e);
        }
    }

}
