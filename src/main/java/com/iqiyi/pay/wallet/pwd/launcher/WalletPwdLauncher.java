/*
 * Each launch builds the same explicit intent to the password controller activity with the action
 * id, adds at most one extra, and starts it from the given context. The callback lives in a static
 * field set by setCallback and cleared by release, so it outlives any single activity until
 * released.
 */
package com.iqiyi.pay.wallet.pwd.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.pay.wallet.callback.StatusCallback;

/**
 * Opens the pay password flow (set 1000, modify 1001, retrieve 1002); the flow reports a new
 * password through the pending callback.
 */
public class WalletPwdLauncher {

    /**
     * Static and public: there is one callback for the whole process, and a second setCallback
     * replaces the first.
     */
    public static StatusCallback pendingCallback;

    public static void launch(Context context, int actionId) {
        context.startActivity(createIntent(context, actionId));
    }

    public static void launch(Context context, int actionId, int fromForTitle) {
        Intent intent = createIntent(context, actionId);
        intent.putExtra("from_for_title", fromForTitle);
        context.startActivity(intent);
    }

    public static void launch(Context context, int actionId, String from) {
        Intent intent = createIntent(context, actionId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void setCallback(StatusCallback callback) {
        pendingCallback = callback;
    }

    public static void release() {
        pendingCallback = null;
    }

    private static Intent createIntent(Context context, int actionId) {
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class breaks this without a
        // compile error.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.pay.wallet.pwd.activities.WPayPwdControllerActivity"));
        intent.putExtra("actionId", actionId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
