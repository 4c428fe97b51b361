/*
 * Runs fingerprint enrollment as a passport activity that start() launches with an action code in
 * the "key_action" extra. onCreate reads that code once. 1000 binds a finger at once, 1001 opens
 * the register guide dialog, and any other value leaves the activity open with nothing shown. A
 * failed bind falls back to the same guide dialog. The dialog's confirm button hands over to
 * FingerLoginHelper.registerFingerprint, and its cancel button closes the activity.
 */
package org.velreren.android.video.ui.account.login.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

public class FingerLoginActivity extends AccountBaseActivity {
    private static final String TAG = "PassportFingerLoginActivity: ";

    /**
     * Puts the action code under "key_action", where onCreate reads it.
     */
    public static void start(Context context, int action) {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        intent.putExtra("key_action", action);
        // A non-Activity context has no task for the new activity to join, so
        // FLAG_ACTIVITY_NEW_TASK is required there.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogBuffer.log(TAG, "on create");
        // Any exception while dispatching is logged and the activity is finished instead of being
        // left open.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // 1000: enroll finger, 1001: show the register guide dialog
                int extra = intent.getIntExtra("key_action", 0);
                // A missing extra reads as 0, which matches neither branch.
                if (extra == 1000) {
                    enrollFinger(this);
                } else if (extra == 1001) {
                    showFingerGuideDialog(this, true);
                }
            }
        } catch (Exception e) {
            LogBuffer.log(TAG, e.getMessage());
            finish();
        }
    }

    /**
     * Shows the loading bar first, and each bindFinger callback dismisses it before doing anything
     * else.
     */
    private void enrollFinger(final AccountBaseActivity activity) {
        activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));

        // Both branches assign, so the starting 1 is always overwritten: 1 when the account
        // manager reports finger login, 2 otherwise.
        int authType = 1;
        if (PassportAccountManager.getInstance().isFingerLogin()) {
            authType = 1;
        } else {
            authType = 2;
        }
        // On success the activity finishes before the broadcast, which still uses it as the
        // context. A failure reopens the guide with guideRegisterAgain false, and a network error
        // only closes.
        PassportAccountManager.getInstance().bindFinger(authType, new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                activity.finish();
                FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showRetryRegister(activity);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                activity.finish();
            }
        });

    }

    private void showRetryRegister(AccountBaseActivity activity) {
        showFingerGuideDialog(activity, false);
    }

    /**
     * The registered flag is cleared every time this dialog is built.
     */
    private void showFingerGuideDialog(final AccountBaseActivity activity, final boolean guideRegisterAgain) {
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(false);
        AccountDialogs.createFingerRegisterDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendActFrom("psprt_cncl", "open_finger");
                activity.finish();
                // Only the 1001 path (true) also broadcasts the guide cancel and logs out.
                // Cancelling after a failed bind (false) just closes.
                if (guideRegisterAgain) {
                    //需要通知登录板块停止指纹注册引导
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    PassportSdk.logout(false);
                }
                LogBuffer.log(TAG, "user cancel register finger");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This loading bar is dismissed by registerFingerprint's callbacks, or by the SMS
                // callback that it may lead to.
                activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
                Pingback.sendActFrom("open_fingerbtn", "open_finger");
                FingerLoginHelper.registerFingerprint(activity, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
