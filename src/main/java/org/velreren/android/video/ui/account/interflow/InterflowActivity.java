/*
 * Offers sign-in with an account that is already logged in within another app, through the
 * passport SDK's interflow calls. Each onResume asks that app for its user info. If it is logged
 * in, the button fetches an interflow token directly and logs in with it. If it is not, the button
 * asks that app to log in and passes a random key; the encrypted token comes back through
 * onNewIntent and is decrypted with that key. Success closes the screen, while errors show toasts
 * or fall back to the account login in OtherWayView.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.interflow.callback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.security.AesCipher;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources.DrawableRes;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class InterflowActivity extends AccountBaseActivity {
    private TextView userNameText;
    private TextView loginButton;
    private PDraweeView iconView;
    /**
     * Random seed set by loginWithIqiyi. It stays 0 until a login is requested from the other app,
     * and onNewIntent ignores intents while it is 0 or below.
     */
    private long loginKey;

    private OtherWayView otherWayView;

    public static void start(Activity from) {
        Intent intent = new Intent(from, InterflowActivity.class);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().setAccountName("InterflowActivity");
        // Restores the key so that a token arriving after the activity is recreated can still be
        // decrypted.
        if (savedInstanceState != null) {
            loginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        initViews();
    }

    private void initViews() {
        setContentView(LayoutRes.psdk_interflow);

        AccountHelper.setDefaultProtocol(this,
                (TextView)findViewById(IdRes.psdk_tv_protocol));
        userNameText = (TextView) findViewById(IdRes.tv_interflow_name);
        loginButton = (TextView) findViewById(IdRes.tv_btn1);
        iconView = (PDraweeView) findViewById(IdRes.iv_icon_logo);
        otherWayView = (OtherWayView) findViewById(IdRes.other_way_view);


        findViewById(IdRes.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(IdRes.btn_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("psprt_reg", getRpage());
                // Leaves for the phone account screen with action 4 and no data, closing this
                // screen.
                jumpToPhoneAccount(4, null);
            }
        });
        AccountViewUtils.initActivityView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the other app, so the button's behavior
        // follows that app's current login state.
        requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otherWayView != null) {
            // Cancels any callbacks OtherWayView still has pending once the activity is gone.
            otherWayView.cancelPendingCallbacks();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No key means this instance never requested a login, so there is nothing to decrypt the
        // token with.
        if (loginKey <= 0) {
            return;
        }
        InterflowObj interflowObj = (InterflowObj) StringUtils.getParcelableExtra(intent, "EXTRA_INTERFLOW_OBJ");
        // 判断如果包含字段，那么执行login；
        if (interflowObj != null && !TextUtils.isEmpty(interflowObj.encryptedToken)) {
            // This marker value means the other app produced no token; the user is sent to the
            // account login instead.
            if ("TOKEN_FAILED".equals(interflowObj.encryptedToken)) {
                LogBuffer.log("InterflowActivity", "InterflowTransferActivity.TOKEN_FAILED");
                if (otherWayView != null) {
                    otherWayView.openAccountLogin(this);
                }
            } else {
                showLoginLoadingBar(this.getString(StringRes.psdk_loading_wait));
                // Decrypts with the same key that loginWithIqiyi handed to the other app.
                loginWithInterflowToken(AesCipher.decrypt(interflowObj.encryptedToken, loginKey));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("iqiyiLoginKey", loginKey);
    }

    private void requestUserInfo() {
        InterflowChecker.getIqiyiUserInfo(new UserInfoCallback() {
            @Override
            public void onGetIqiyiUserInfo(Bundle data) {
                // Missing entries read as false and null, which take the logged-out branch.
                boolean login = data.getBoolean("KEY_INFO_ISLOGIN");
                String userName = data.getString("KEY_INFO_UNAME");
                String icon = data.getString("KEY_INFO_UICON");
                updateUserInfo(login, userName, icon);
            }

            @Override
            public void onFail() {
                // Any failure is treated as logged out, so the button asks the other app to log
                // in.
                updateUserInfo(false, null, null);
            }
        });
    }

    /**
     * Each call replaces the login button's listener, so the most recent user info decides what
     * the button does. When logged in, an empty icon keeps whatever image is already shown.
     */
    private void updateUserInfo(boolean login, String userName, String icon) {
        if (login) {
            if (!StringUtils.isEmpty(icon)) {
                iconView.setImageURI(icon);
            }
            userNameText.setText(userName);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pingback.sendActFrom("sso_login_btn", getRpage());
                    requestInterflowToken();
                }
            });
        } else {
            iconView.setImageResource(DrawableRes.psdk_icon_interflow);
            userNameText.setText(StringRes.psdk_interflow_iqiyilogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pingback.sendActFrom("sso_login_btn", getRpage());
                    loginWithIqiyi();
                }
            });
        }
    }

    private void loginWithIqiyi() {
        // A fresh key for each request. It is stored in the field so that onNewIntent can decrypt
        // the reply and onSaveInstanceState can keep it.
        loginKey = AesCipher.generateRandomSeed();
        try {
            InterflowChecker.requestIqiyiLogin(this, loginKey);
        } catch (Exception e) {
            LogBuffer.log("InterflowActivity", "iqiyi version < 9.6.5");
            if (otherWayView != null) {
                otherWayView.openAccountLogin(this);
            }
        }
    }

    private void requestInterflowToken() {
        showLoginLoadingBar(this.getString(StringRes.psdk_loading_wait));
        InterflowChecker.getInterflowToken(new TokenCallback() {
            @Override
            public void onGetInterflowToken(String token) {
                loginWithInterflowToken(token);
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                PassportSdk.getAccountStore().toast(InterflowActivity.this, getString(StringRes.psdk_auth_err));
            }
        });
    }

    /**
     * Shared by both token paths. The callers have already shown the loading bar, and every
     * outcome hides it, but only success closes the screen.
     */
    private void loginWithInterflowToken(String interflowToken) {
        InterflowApi.login(interflowToken, new NetworkCallback() {
            @Override
            public void onSuccess() {
                Pingback.sendAct("sso_login_ok");
                dismissLoadingBar();
                finish();
            }

            @Override
            public void onFailed(String code, String errorDesp) {
                dismissLoadingBar();
                PassportSdk.getAccountStore().toast(InterflowActivity.this, getString(StringRes.psdk_login_failure));
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                PassportSdk.getAccountStore().toast(InterflowActivity.this, getString(StringRes.psdk_net_err));
            }
        });
    }

    @Override
    public String getRpage() {
        return "sso_login";
    }

    /**
     * Opens PhoneAccountActivity with skipInterflow set and ui as the action id, then closes this
     * screen through the base class's two-argument finish.
     */
    public void jumpToPhoneAccount(int ui, Bundle data) {
        Intent intent = new Intent(this, PhoneAccountActivity.class);
        intent.putExtra("skipInterflow", true);
        intent.putExtra("AccountBaseActivity", true);
        intent.putExtra("actionid", ui);
        intent.putExtra("TRANSFERDATA", data);
        startActivity(intent);
        finish(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only logs the back event; the base class still handles the key itself.
            Pingback.sendActFrom("psprt_back", getRpage());
        }
        return super.onKeyDown(keyCode, event);
    }
}
