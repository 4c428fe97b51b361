/*
 * Shows a bottom-sheet dialog that lets a returning user sign in again with the third-party
 * account type used last time. setupSnsButtons reads the last login way. For 29 (WeChat) or 4
 * (QQ), when that route is usable, it tags the submit button with 1 or 2. In every other case it
 * hands over to the SMS login dialog and dismisses itself. snsClickListener reads that tag and
 * starts the matching flow through a ThirdPartyLoginHelper built on this fragment, which reports
 * back through the UiCallback methods below. Those callbacks record a successful login type, or
 * route the user to phone-account screens, dialogs or the lite account activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.bean.LoginSwitches;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLoginHelper;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class LiteReSnsLoginFragment extends BaseLiteDialog implements View.OnClickListener,
        ThirdpartyCallbacks.UiCallback {

    protected View contentView;
    protected View submitView;
    protected TextView submitTextView;
    protected TextView accountNameView;
    /**
     * Created in onCreateDialog with this fragment as the UiCallback that receives its results.
     */
    private ThirdpartyCallbacks.AccountCallback loginPresenter;

    public static void show(FragmentActivity activity) {
        new LiteReSnsLoginFragment().show(activity.getSupportFragmentManager(), "LiteReSnsLoginUI");
    }

    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, R.layout.psdk_lite_login_sns, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = getPanelHeightPx();
        TextView tv_protocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(hostActivity, tv_protocol);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        String title = StringUtils.getStringExtra(hostActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        submitView = contentView.findViewById(R.id.rl_submit);
        accountNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        setupChangeAccount(contentView, getPageTag());
        submitTextView = (TextView) contentView.findViewById(R.id.tv_submit);
        // The submit view uses snsClickListener, not this fragment's own onClick.
        submitView.setOnClickListener(snsClickListener);

        //右上角关闭
        contentView.findViewById(R.id.iv_close).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback.sendLoginPsprt("psprt_close", getPageTag());
                    hostActivity.finish();
                }
            }
        );

        loginPresenter = new ThirdPartyLoginHelper(this);
        setupSnsButtons();
        Pingback.sendActLogin(getPageTag());
        AccountViewUtils.initRootView(contentView);

        return createBottomDialog(contentView);
    }

    /**
     * QQ counts as unavailable if any one of three checks fails: the SDK switch, the login-enable
     * flag, or the per-activity SDK check.
     */
    private boolean isQqUnavailable(Activity activity) {
        return !LoginSwitches.isQqSdkAvailable()
            || !PassportSdk.getUserDataStore().sdkLogin().isQQLoginEnable()
            || !PassportSdk.getUserDataStore().sdkLogin().isQQSdkEnable(activity);
    }

    private boolean isWxUnavailable() {
        return !new OtherWayView(hostActivity).isWxAvailable(true);
    }

    protected void setupSnsButtons() {
        boolean shouldGo2SmsLogin = true;
        // The account name is set even when the dialog then hands over to SMS login.
        accountNameView.setText(PassportSdk.getCurrentUser().getUserAccount());
        String accountType = LoginPreferences.getLastLoginWay();
        // When no valid last login way is stored, shouldGo2SmsLogin stays true and the SMS dialog
        // opens.
        if (StringUtils.isValid(accountType)) {
            int lastAccountType;
            try {
                lastAccountType = Integer.parseInt(accountType);
            } catch (Exception e) {
                LogBuffer.log("LiteReSnsLoginUI", e.getMessage());
                // A non-numeric stored value becomes 0, which falls to the default case; for
                // example "abc" leads to SMS login.
                lastAccountType = 0;
            }
            // tag 1 marks WeChat, tag 2 marks QQ for snsClickListener
            switch (lastAccountType) {
                case 29:
                    if (!isWxUnavailable()) {
                        // The tag is boxed as a Byte so snsClickListener's instanceof Byte check
                        // matches; an int would box to Integer and the click would do nothing.
                        submitView.setTag((byte) 1);
                        submitTextView.setText(R.string.psdk_resns_wx);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                        shouldGo2SmsLogin = false;
                    }
                    break;
                case 4:
                    if (!isQqUnavailable(hostActivity)) {
                        submitView.setTag((byte) 2);
                        submitTextView.setText(R.string.psdk_resns_qq);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                        shouldGo2SmsLogin = false;
                    }
                    break;
                default:
                    shouldGo2SmsLogin = true;
                    break;
            }
        }

        // Example: a stored "4" with QQ disabled leaves the flag true, so SMS login replaces this
        // dialog.
        if (shouldGo2SmsLogin) {
            goToSmsLogin();
        }
    }

    /**
     * Opens the lite SMS login UI, then dismisses this dialog.
     */
    private void goToSmsLogin() {
        LiteSmsLoginUI.launch(hostActivity);
        dismiss();
    }

    @Override
    public void showLoading() {
        hostActivity.showLoginLoadingBar(hostActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void onFinish2() {
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        finishHostActivity();
    }

    private View.OnClickListener snsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag, left when setupSnsButtons fell back to SMS, is not a Byte, so the click
            // does nothing.
            Object snsAccountType = submitView.getTag();
            if (snsAccountType instanceof Byte) {
                switch ((Byte)snsAccountType) {
                    case 1:
                        // The "rego" pingback is sent when the stored last login way code matches
                        // the button's type, the "go" one otherwise.
                        if (LoginPreferences.getLastLoginWayCode() == 29) {
                            Pingback.sendLoginPsprt("ol_rego_wx", getPageTag());
                        } else {
                            Pingback.sendLoginPsprt("ol_go_wx", getPageTag());
                        }
                        // Only the WeChat path checks for a network. With none it shows a toast
                        // and keeps the dialog; otherwise the helper is attached and the host
                        // activity finished.
                        if (StringUtils.getAvailableNetwork(hostActivity) == null) {
                            PassportSdk.getAccountStore().toast(hostActivity,
                                R.string.psdk_toast_account_vip_net_failure);
                        } else {
                            loginPresenter.onAttachActivity(hostActivity);
                            hostActivity.finish();
                        }
                        break;
                    case 2:
                        if (LoginPreferences.getLastLoginWayCode() == 4) {
                            Pingback.sendLoginPsprt("ol_rego_qq", getPageTag());
                        } else {
                            Pingback.sendLoginPsprt("ol_go_qq", getPageTag());
                        }
                        // The QQ path neither checks the network nor finishes the host here.
                        loginPresenter.onAttachContext(hostActivity);
                        break;
                }
            }
        }
    };

    @Override
    public void showErrorCode(int accountType) {
        PassportSdk.getAccountStore().toast(hostActivity,
            hostActivity.getString(R.string.psdk_sns_login_fail,
            hostActivity.getString(AccountHelper.getSnsTitleRes(accountType))));
    }

    @Override
    public void setProgress(int accoutType) {
        Pingback.sendActLogin("3rdlgnok_wb_embed");
        // Storing the type as the last login way lets setupSnsButtons offer the same route next
        // time; for example, type 29 is stored as "29".
        PassportUserUtils.setAccountType(accoutType);
        LoginPreferences.setLastLoginWay(String.valueOf(accoutType));
        PassportSdk.getAccountStore().toast(hostActivity,
            hostActivity.getString(R.string.psdk_sns_login_success,
            hostActivity.getString(AccountHelper.getSnsTitleRes(accoutType))));
        FingerLoginHelper.guideFingerRegister((Activity)hostActivity);
    }

    @Override
    public void onError() {
        hideKeyboard(submitTextView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // Opens the phone-account screen with action 9, then finishes the host.
        AccountHelper.startPhoneAccount(hostActivity, 9,
                false, -1);
        hostActivity.finish();
    }

    @Override
    public void hideLoading() {
        hideKeyboard(submitTextView);
        // Same route as onError, but with action 29.
        AccountHelper.startPhoneAccount(hostActivity, 29,
                false, -1);
        hostActivity.finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showToast(String errMsg) {
        hideKeyboard(submitTextView);
        // errMsg is shown through showUnproDeviceLoginDialog, tagged with this page.
        AccountDialogs.showUnproDeviceLoginDialog(hostActivity, errMsg, getPageTag());
    }

    @Override
    public void dismissDialog() {
        hideKeyboard(submitTextView);
        // Marks the login as cancelled and not finished before opening the lite account activity
        // with action 16 and finishing the host.
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        LiteAccountActivity.launch(hostActivity, 16);
        hostActivity.finish();
    }

    @Override
    public void showMessage(String pingbackFlag, String message) {
        hideKeyboard(submitTextView);
        // message is shown in a silent OK dialog with no listener.
        AccountDialogs.showSilentOkDialog(hostActivity, message, null);
    }

    @Override
    public void showDialog(String title, String message) {
        hideKeyboard(submitTextView);
        // message goes to a plain OK dialog with no listener.
        AccountDialogs.showOkDialog(hostActivity, message, null);
    }

    protected String getPageTag() {
        // Tag sent with every pingback and dialog from this page.
        return "sns_login";
    }

}
