/*
 * Shows a confirmation screen for an authorization request that arrives in the launching intent as
 * an AuthorizationCall. The request's type picks the icon, the label, the analytics page and what
 * confirming does. Types 0, 1 and 2 confirm through the passport module: they send a result code,
 * then forward the token that comes back. Type 3 fetches an interflow token and returns it to the
 * calling package, and type 4 gets an access token from stored values or the network and returns
 * it as the activity result. Declining, the title back button and the back key each send a cancel
 * message carrying authCookie first. callType and authCookie are set once in onCreate and read by
 * the later handlers.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.ValueCallback2;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.security.CallerSignChecker;
import com.iqiyi.passportsdk.login.AgentInfoParser;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.video.ui.account.AccountResources.DrawableRes;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {
    private PDraweeView iconView;
    private TextView nameView;
    /**
     * Copied from the request in onCreate; it stays 0 when the extra is missing, but the activity
     * then finishes at once.
     */
    private int callType;
    /**
     * The request's value; for type 3 this same string is the caller's package name. It is sent
     * with every cancel message.
     */
    private String authCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or foreign extra fails the instanceof test below and ends in finish().
        Parcelable parcelable = StringUtils.getParcelableExtra(getIntent(),
                "INTENT_LOGINCALL");

        if (parcelable instanceof AuthorizationCall) {
            AuthorizationCall call = (AuthorizationCall) parcelable;
            callType = call.type;
            authCookie = call.value;
            // Each handled type builds the views before touching iconView or nameView, since both
            // are assigned only in initAuthViews.
            if (callType == 1) {
                initAuthViews();
                iconView.setImageResource(DrawableRes.psdk_login_authorization_phone);
                nameView.setText(StringRes.psdk_login_authorization_phoneweb);
                return;
            } else
                if (callType == 2 || callType == 0) {
                initAuthViews();
                setAuthIcon();

                nameView.setText(StringRes.psdk_login_authorization_newdevice);

                String msg = call.message;
                // A non-empty message is shown in a titled dialog whose dismissal closes the whole
                // activity, so the confirmation screen behind it can't be used.
                if (msg != null && msg.length() > 0) {
                    AccountDialogs.showTitledOkDialog(this, getString(StringRes.psdk_frequent_operation_tip), msg, new
                            DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                }

                return;
            } else if (callType == 3) {
                // For this type the value names the calling app's package, and its installed label
                // becomes the shown name.
                String pkgName = call.value;
                ApplicationInfo info = null;
                try {
                    info = this.getPackageManager().getApplicationInfo(pkgName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogBuffer.logFormat("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e
                            .getMessage());
                }
                // Only an installed package reaches this return; a failed lookup leaves info null
                // and falls through to finish(), so no screen is shown.
                if (info != null) {
                    CharSequence name = info.loadLabel(this.getPackageManager());

                    Uri uri = null;
                    CallerInfo callerInfo = CallerSignChecker.getCallerInfo(pkgName);
                    // An icon URI from the caller's registered info wins; without one the generic
                    // phone drawable is used.
                    if (callerInfo != null && !TextUtils.isEmpty(callerInfo.appIcon)) {
                        uri = Uri.parse(callerInfo.appIcon);
                    }

                    initAuthViews();
                    if (uri != null) {
                        iconView.setImageURI(uri);
                    } else {
                        iconView.setImageResource(DrawableRes.psdk_login_authorization_phone);
                    }
                    nameView.setText(name);
                    return;
                }
            } else if (callType == 4) {
                initAuthViews();
                // This type logs its page view here, once, rather than in onStart.
                Pingback.sendAct(getRpage());
                String name = call.name;
                String iconUrl = call.iconUrl;
                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    iconView.setImageURI(Uri.parse(iconUrl));
                } else {
                    iconView.setImageResource(DrawableRes.psdk_login_authorization_phone);
                }
                return;
            }
        }
        // Reached for a non-AuthorizationCall extra, an unknown type, or a type 3 package that
        // isn't installed.
        finish();
    }

    /**
     * Chooses the device drawable from the agent info held by LoginManager: group 2 gives the tv
     * drawable, group 3 the pc drawable, and any other group or no info gives the phone drawable.
     */
    private void setAuthIcon() {
        AgentInfoParser.AgentInfo response = LoginManager.getInstance().getResponse();
        if (response != null) {
            switch (response.agentGroup) {
                case 2:
                    iconView.setImageResource(DrawableRes.psdk_login_authorization_tv);
                    break;
                case 3:
                    iconView.setImageResource(DrawableRes.psdk_login_authorization_pc);
                    break;
                default:
                    iconView.setImageResource(DrawableRes.psdk_login_authorization_phone);
                    break;
            }
            // 已经使用了，就置空
            LoginManager.getInstance().setResponse((AgentInfoParser.AgentInfo) null);
        } else {
            iconView.setImageResource(DrawableRes.psdk_login_authorization_phone);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only types 0 and 3 log a page view on every start; type 4 logs once in onCreate, and
        // types 1 and 2 never do.
        if (callType == 0 ||
                3 == callType) {
            Pingback.sendAct(getRpage());
        }
    }

    /**
     * Must run before iconView or nameView is used; it inflates the layout and routes the back, OK
     * and cancel buttons to onClick.
     */
    private void initAuthViews() {
        setContentView(LayoutRes.psdk_authorization);
        findViewById(IdRes.phoneTitleBack).setOnClickListener(this);
        findViewById(IdRes.tv_authorization_ok).setOnClickListener(this);
        findViewById(IdRes.tv_authorization_cancel).setOnClickListener(this);
        iconView = (PDraweeView) findViewById(IdRes.iv_icon_authorization);
        nameView = (TextView) findViewById(IdRes.tv_authorization_name);
        AccountViewUtils.initActivityView(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.phoneTitleBack) {
            cancelAuthorization();
            // The calling app gets a null token, which tells it the user declined.
            if (3 == callType){
                InterflowChecker.returnTokenToCaller(this, null);
            }

            if (callType == 0 ||
                    3 == callType){
                Pingback.sendActFrom("psprt_back", getRpage());
            } else if (callType == 4){
                Pingback.sendActFrom("lottery_back", getRpage());
            }
            finish();
        } else if (id == IdRes.tv_authorization_cancel) {
            cancelAuthorization();
            if (3 == callType){
                InterflowChecker.returnTokenToCaller(this, null);
            } else if (callType == 0){
                Pingback.sendActFrom("psprt_cncl", getRpage());
            } else if (callType == 4){
                Pingback.sendActFrom("lottery_no", getRpage());
            }

            finish();
        } else if (id == IdRes.tv_authorization_ok) {
            // Type 0 logs its confirm event and then, like types 1 and 2, falls through to
            // confirmAuth.
            if (callType == 0){
                Pingback.sendActFrom("qr_login_confirm", getRpage());
            }
            if (3 == callType) {
                Pingback.sendActFrom("sso_login_btn", getRpage());
                loginWithSso();
            } else if (4 == callType) {
                Pingback.sendActFrom("lottery_yes", getRpage());
                requestLoginWithToken();
            } else {
                confirmAuth();
            }
        }
    }

    /**
     * Reuses the stored access token while it is still valid; otherwise it refreshes with the
     * stored refresh token, and with neither it fetches a new token. Network paths end in
     * AccessTokenCallback, so the loading bar shown here is hidden there or in finishWithToken.
     */
    private void requestLoginWithToken() {
        showLoginLoadingBar(getString(StringRes.psdk_loading_login));
        String refreshToken = PassportSdk.getAccountStore().getValue("passport_refresh_token", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        boolean expired = isTokenExpired();
        if (!expired) {
            String token = PassportSdk.getAccountStore().getValue("passport_access_token", "",
                    "com.iqiyi.passportsdk.SharedPreferences");
            // An unexpired record with an empty token still goes to the network.
            if (!TextUtils.isEmpty(token)) {
                LogBuffer.log("AccountBaseActivity", "accessToken is useful ,so return now");
                finishWithToken(token);
            } else {
                LogBuffer.log("AccountBaseActivity", "accessToken is no use ,so request it");
                requestToken();
            }
        } else if (!TextUtils.isEmpty(refreshToken)) {
            LogBuffer.log("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
            refreshToken(refreshToken);
        } else {
            LogBuffer.log("AccountBaseActivity", "request token default");
            requestToken();
        }
    }

    private void requestToken() {
        PassportApi.fetchAccessToken(new AccessTokenCallback());
    }

    private void refreshToken(String refreshToken) {
        PassportApi.refreshAccessToken(refreshToken, new AccessTokenCallback());
    }

    /**
     * Compares the milliseconds since the save time with expiresIn, which is in seconds. Example:
     * saved at 1,000,000 ms with expiresIn 7200, at 5,000,000 ms the gap of 4,000,000 is below
     * 7,200,000, so the token is not expired. With nothing stored both values are 0, so any
     * positive clock reads as expired.
     */
    private boolean isTokenExpired() {
        long expiresIn = PassportSdk.getAccountStore().getValue("passport_expires_in", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        long saveTime = PassportSdk.getAccountStore().getValue("passport_save_time", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        long current = System.currentTimeMillis();
        boolean result = current - saveTime > (expiresIn * 1000);
        LogBuffer.log("AccountBaseActivity", "value is : " + result);
        return result;
    }

    /**
     * Shared by the fetch and refresh calls. Only onValue closes the activity; the other two paths
     * hide the loading bar and leave the screen open, so the user can confirm again or cancel.
     */
    class AccessTokenCallback implements ValueCallback2<String> {
        @Override
        public void onValue(String token) {
            finishWithToken(token);
        }

        @Override
        public void onError(String code, String error) {
            dismissLoadingBar();
            AccountDialogs.showOkDialog(AuthorizationActivity.this, error, (DialogInterface.OnDismissListener) null);
        }

        @Override
        public void onStart() {
            dismissLoadingBar();
            PassportSdk.getAccountStore().toast(AuthorizationActivity.this, StringRes
                    .psdk_tips_network_fail_and_try);
        }
    }

    /**
     * The token reaches the starting activity under the "token" extra; as usual on Android, that
     * activity sees it only if it started this one for a result.
     */
    private void finishWithToken(String token) {
        dismissLoadingBar();
        ToastUtil.showToast(this, StringRes.psdk_auth_ok);
        Intent data = new Intent();
        data.putExtra("token", token);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * -1 is the result code sent when the user confirms; declining uses cancelAuthorization
     * instead.
     */
    private void confirmAuth() {
        sendAuthResult(-1);
    }

    /**
     * First step of confirmation: it sends the code to the passport module asynchronously. The
     * reply is cast to String and passed to sendTokenToDevice as the token.
     */
    private void sendAuthResult(final int retCode) {
        Bundle data = new Bundle();
        data.putInt("resultCode", retCode);
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(219);
        bean.bundle = data;
        sender.sendAsync(bean, new CommunicationCallback<Object>() {
                    @Override
                    public void onResult(Object response) {
                        sendTokenToDevice((String) response);
                    }
                });
    }

    /**
     * Second step of confirmation: it forwards the token to the passport module and keeps the
     * loading bar up until the answer arrives.
     */
    private void sendTokenToDevice(String token) {
        showLoginLoadingBar(getString(StringRes.psdk_loading_login));
        Bundle data = new Bundle();
        data.putString("token", token);

        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(216);
        bean.bundle = data;
        sender.sendAsync(bean, new CommunicationCallback<Void>() {
                    @Override
                    public void onResult(Void response) {
                        // The answer is asynchronous, so UI work is skipped if the activity is
                        // already closing.
                        if (!isFinishing()) {
                            dismissLoadingBar();
                            ToastUtil.showToast(AuthorizationActivity.this, StringRes.psdk_auth_ok);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        if (!isFinishing()) {
                            dismissLoadingBar();
                            // A String error appears in a dialog that only its button closes, and
                            // the screen stays open for another try; any other error shows a
                            // generic network toast.
                            if (error instanceof String) {
                                new CustomDialog.Builder(AuthorizationActivity.this)
                                    .setMessage((String) error)
                                    .setPositiveButton(StringRes.psdk_btn_OK,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                   ).show().setCanceledOnTouchOutside(false);
                            } else {
                                ToastUtil.showToast(AuthorizationActivity.this, StringRes
                                        .psdk_tips_network_fail_and_try);
                            }
                        }
                    }
                });
    }

    /**
     * Matches the title back button: every type sends the cancel message. Only type 3 consumes the
     * key after finishing itself; other types pass it to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAuthorization();
            if (callType == 0 ||
                    3 == callType){
                Pingback.sendActFrom("psprt_back", getRpage());
            }

            if (3 == callType){
                InterflowChecker.returnTokenToCaller(this, null);
                finish();
                return true;
            } else if (callType == 4){
                Pingback.sendActFrom("lottery_back", getRpage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the request stored in LoginManager when the screen is destroyed, whichever way it
        // closed.
        LoginManager.getInstance().setAuthorizationCall((AuthorizationCall) null);
    }

    /**
     * On success the token goes to the calling app and the screen closes; on failure only a toast
     * appears, so the user can try again or cancel.
     */
    private void loginWithSso() {
        showLoginLoadingBar(getString(StringRes.psdk_loading_wait));
        InterflowApi.fetchInterflowToken(new TokenCallback() {
                    @Override
                    public void onGetInterflowToken(String token) {
                        dismissLoadingBar();
                        InterflowChecker.returnTokenToCaller(AuthorizationActivity.this, token);
                        finish();
                    }

                    @Override
                    public void onFail() {
                        dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(AuthorizationActivity.this, getString(StringRes
                                .psdk_auth_err));
                    }
                });
    }

    @Override
    public String getRpage() {
        if (callType == 0) {
            return "qr_login_confirm";
        } else if (callType == 3) {
            return "sso_login";
        } else if (callType == 4) {
            return "lottery_accredit";
        } else {
            return "authorization_login";
        }
    }

    /**
     * Tells the passport module that the request identified by authCookie was declined. It is sent
     * synchronously, before any of the callers finish.
     */
    private void cancelAuthorization() {
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(317);
        bean.authcookie = authCookie;
        sender.send(bean);
    }
}
