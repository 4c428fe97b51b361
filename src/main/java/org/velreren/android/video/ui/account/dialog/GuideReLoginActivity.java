/*
 * Starts a dialog-only activity that carries a server message and code, shows the message with
 * re-login and cancel buttons, and closes the activity once the dialog goes away. start is the
 * entry point. onCreate reads the message extra and falls back to a generic sign-in failure text.
 * The dismiss listener ties the activity's lifetime to the dialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.basecore.widget.CustomDialog;

/**
 * Tells the user that the session has ended (message and code from the server) and offers to log
 * in again; either answer closes this activity.
 */
public class GuideReLoginActivity extends AccountBaseActivity {

    public static void start(Context context, String msg, String code) {
        Intent intent = new Intent(context, GuideReLoginActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("code", code);
        // Starting an activity from a non-activity context, such as the application or a service,
        // needs a new task, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("msg");
        // A missing or empty message still yields a readable dialog; the code extra is stored by
        // start but is not read here.
        if (StringUtils.isEmpty(msg)) {
            msg = getString(AccountResources.StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(msg)
                .setPositiveButton(AccountResources.StringRes.psdk_title_my_account_relogin,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountHelper.startPhoneAccount(GuideReLoginActivity.this, 1, false, -1);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(AccountResources.StringRes.psdk_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
        // Taps outside the dialog do not close it, so a stray touch does not finish the activity.
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons dismiss the dialog, and this listener turns any dismissal into finish, so
        // no empty activity is left behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
