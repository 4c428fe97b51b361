/*
 * Runs a one-tap login screen for the phone number held by LoginManager, showing the last user's
 * avatar only when that number matches theirs, and reacts to third-party login results.
 * onViewCreated binds views and fills the number and avatar. It then notifies the data store
 * listener, reports the page and starts mobile authorization. The submit button hands the login to
 * ThirdPartyLoginHelper, whose UiCallback calls back into the methods at the end to drive loading
 * bars, toasts, dialogs and page changes. Back and the "other way" button both fall back to
 * LOGIN_SMS or LOGIN_PHONE, chosen by AccountHelper.isSmsLoginDefault.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLoginHelper;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * Implements UiCallback so the helper built in onViewCreated can report each login outcome back to
 * this page.
 */
public class LoginByMobilePage extends BaseLoginPage implements View.OnClickListener, ThirdpartyCallbacks.UiCallback {

    private TextView reloginNameView;

    private PDraweeView avatarView;

    private TextView protocolView;

    private OtherWayView otherWayView;

    /**
     * Created in onViewCreated with this page as its callback; the submit click is routed through
     * it.
     */
    private ThirdPartyLoginHelper dialog;

    @Override
    protected int getLayoutId() {
        // Registering the tag with LoginManager is a side effect of asking for the layout, so it
        // happens before the view exists.
        LoginManager.getInstance().setAccountName(TAG);
        return AccountResources.LayoutRes.psdk_login_mobile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        dialog = new ThirdPartyLoginHelper(this);
        bindViews();
        fillLastLoginInfo();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(activity.getIntent(), LoginManager.getInstance().getLoginAction());
        reportPageShow();
        // A null callback is passed, so the result of this authorization is not observed here.
        PassportSdk.getUserDataStore().sdkLogin().mobileAuthorize(activity, null);
        // The cast requires the host to be a PhoneAccountActivity; any other host throws
        // ClassCastException here.
        prepareAccountLogin((PhoneAccountActivity) activity);
    }

    private void prepareAccountLogin(PhoneAccountActivity activity) {
        FingerLoginHelper.finishFingerGuide(activity, true);
    }

    /**
     * The saved avatar is shown only when the current user's masked number (area code plus
     * account) equals the LoginManager token, which is also the text displayed. If they match but
     * the user has no last icon, or if they differ, the default login image is used.
     */
    private void fillLastLoginInfo() {
        UserInfo user = PassportSdk.getCurrentUser();
        String last = AccountTextUtils.maskPhoneWithRegion(user.getAreaCode(), user.getUserAccount());
        String dis = LoginManager.getInstance().getToken();
        if (last.equals(dis)) {
            if (!StringUtils.isEmpty(user.getLastIcon())) {
                avatarView.setImageURI(Uri.parse(user.getLastIcon()));
            } else {
                avatarView.setImageResource(AccountResources.DrawableRes.psdk_my_main_login_img);
            }
        } else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_my_main_login_img);
        }
        reloginNameView.setText(dis);
        // Uses the carrier protocol text here, unlike the default protocol set on the phone page.
        AccountHelper.setCarrierProtocol(activity, protocolView);
    }

    public void bindViews() {
        avatarView = (PDraweeView) contentView.findViewById(AccountResources.IdRes.phone_avatar_icon);
        reloginNameView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_relogin_name);

        TextView submitButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_submit);
        TextView otherButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_chg_login);

        protocolView = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);
        otherButton.setOnClickListener(this);

        otherWayView = (OtherWayView) contentView.findViewById(AccountResources.IdRes.other_way_view);
        // The same view also receives this page's activity results and has its pending callbacks
        // cancelled in onDestroyView.
        otherWayView.setFragment(this);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is always consumed when it arrives here: it sends click code 1 (submit sends 0) and
        // switches to the SMS or phone login page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendQuickLoginClick(1);
            if (AccountHelper.isSmsLoginDefault()) {
                if (activity != null) {
                    activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), true, null);
                }
            } else {
                if (activity != null) {
                    activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AccountResources.IdRes.tv_submit) {
            Pingback.sendQuickLoginClick(0);
            // The helper holds this page as its UiCallback, so the login outcome arrives through
            // the callback methods below rather than as a return value.
            dialog.onDetachContext(activity);
        } else if (v.getId() == AccountResources.IdRes.tv_chg_login) {
            Pingback.sendActFrom("psprt_other", getPingbackPage());
            if (AccountHelper.isSmsLoginDefault()) {
                activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal(), true, null);
            }
        }
    }

    @Override
    protected void goToNextPage() {
        Activity p = activity;
        // "actionid" defaults to 1 when absent, so only an explicit 0 opens UNDERLOGIN; any other
        // value starts the fingerprint registration guide.
        int action = p.getIntent().getIntExtra("actionid", 1);
        if (action == 0) {
            activity.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegister(p);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected String getPingbackPage() {
        // Maps poll count 1 to "quick_login2", 2 to "quick_login3" and 3 to "quick_login4". Any
        // other count, including 0, gives "quick_login1".
        return LoginManager.getInstance().getPollCount() == 1 ? "quick_login2" : LoginManager.getInstance().getPollCount() == 2 ? "quick_login3" : LoginManager.getInstance().getPollCount() == 3 ? "quick_login4" : "quick_login1";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            // Drops the other-way view's pending callbacks once this page's view is torn down.
            otherWayView.cancelPendingCallbacks();
        }
    }

    /**
     * Serves as the log tag, the page name and the account name given to LoginManager.
     */
    private static final String TAG = "LoginByMobileUI";

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_login));
    }

    /**
     * Closes the bar opened by showLoading.
     */
    @Override
    public void onFinish2() {
        activity.dismissLoadingBar();
    }

    @Override
    public void showErrorCode(int status) {
        LogBuffer.log(TAG, "onThirdLoginFailed");
        PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_mobile_login_failed));
        // After a failure at poll count 3 the user is sent to registration; any other count falls
        // back to the default SMS or phone login page.
        if (LoginManager.getInstance().getPollCount() == 3) {
            activity.replaceUIPage(PhoneAccountActivity.UiPage.REGISTER.ordinal(), true, null);
        } else {
            if (AccountHelper.isSmsLoginDefault()) {
                activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal(), true, null);
            }
        }
    }

    @Override
    public void setProgress(int pro) {
        // The int is stored both as the account type and, as a string, as the last login way (2
        // becomes "2"). A success toast and the fingerprint guide follow.
        PassportUserUtils.setAccountType(pro);
        LoginPreferences.setLastLoginWay(String.valueOf(pro));
        PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_login_success));
        FingerLoginHelper.guideFingerRegister(activity);
    }

    /**
     * Opens device verification with "isSetPrimaryDevice" set to false, on top of this page rather
     * than replacing it.
     */
    @Override
    public void onError() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        activity.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal(), bundle);
    }

    /**
     * Opens the web-based device verification page instead of touching the loading bar.
     */
    @Override
    public void hideLoading() {
        activity.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showToast(String content) {
        // Shows the content in the unprotected-device dialog, tagged with this page's pingback
        // name.
        AccountDialogs.showUnproDeviceLoginDialog(activity, content, getPingbackPage());
    }

    @Override
    public void dismissDialog() {
        // Flags are set to cancelled and not finished before the phone verification entrance
        // opens.
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        activity.openUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void showMessage(String title, String content) {
        // The title is ignored; only the content reaches the silent dialog, and likewise in
        // showDialog.
        AccountDialogs.showSilentOkDialog(activity, content, null);
    }

    @Override
    public void showDialog(String title, String content) {
        AccountDialogs.showOkDialog(activity, content, null);
    }
}
