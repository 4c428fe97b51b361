/*
 * Shows a bottom-sheet dialog that lets a returning user sign in again by SMS to the phone number
 * already known for the account. onCreateDialog builds the panel and calls fillAccount, which
 * works out the number and area code. A tap on submit goes through notifyCoverPlayer, which asks
 * the account manager to send a login code. The outcome arrives on smsCallback: one handler opens
 * the code-entry fragment, one shows an over-limit dialog that offers PhoneAccountActivity
 * instead, and one starts a captcha check. That captcha's result returns through onActivityResult
 * with request code 2501 and sends again with the token.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.PassportAccountManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * phoneNumber and areaCode are set once in fillAccount, so every later send and every bundle
 * passed onward uses the same number.
 */
public class LiteReSmsLoginFragment extends BaseLiteDialog implements View.OnClickListener {

    protected View contentView;
    protected View submitView;
    protected TextView reloginNameView;
    protected String areaCode, phoneNumber;
    /**
     * Captcha token set in onActivityResult; it is sent only when notifyCoverPlayer is called with
     * true.
     */
    private String token;
    /**
     * Set in fillAccount from the arguments, and read by notifyLoginResult at the end of
     * onCreateDialog.
     */
    private boolean fromFingerprint;

    public static void show(FragmentActivity activity) {
        new LiteReSmsLoginFragment().show(activity.getSupportFragmentManager(), "LiteReSmsLoginUI");
    }

    /**
     * args may carry KEY_FINGER_FROM; only the value 30002 makes fillAccount set fromFingerprint
     * to true.
     */
    public static void showWithArgs(FragmentActivity activity, Bundle args) {
        LiteReSmsLoginFragment fragment = new LiteReSmsLoginFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "LiteReSmsLoginUI");
    }

    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, R.layout.psdk_lite_login_resms, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = getPanelHeightPx();
        TextView tv_protocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(hostActivity, tv_protocol);
        setupChangeAccount(contentView, getPageTag());
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        // A non-empty "title" extra on the host activity's intent replaces the layout's title; an
        // empty or missing one keeps it.
        String title = StringUtils.getStringExtra(hostActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        submitView = contentView.findViewById(R.id.rl_submit);
        reloginNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        submitView.setOnClickListener(this);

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
        // fillAccount must run after reloginNameView is found, because it writes the masked number
        // into it. It must also run before notifyLoginResult below, which reads the
        // fromFingerprint and phoneNumber it sets.
        fillAccount();
        Pingback.sendActLogin(getPageTag());
        AccountViewUtils.initRootView(contentView);

        notifyLoginResult(hostActivity, fromFingerprint);

        return createBottomDialog(contentView);
    }

    @Override
    public void notifyLoginResult(AccountBaseActivity activity, boolean successed) {
        // With successed true, the known phone number is checked for fingerprint auth; otherwise
        // fingerprint login is launched on the host activity with true.
        if (successed) {
            FingerLoginHelper.verifyFingerAuth(activity, phoneNumber);
        } else {
            FingerLoginHelper.launchFingerLogin(hostActivity, true);
        }
    }

    /**
     * Shows the loading bar, sends a pingback, then asks the account manager to send a login code.
     * Every smsCallback handler hides the bar again through onFinish2. With go2VerifyPage true the
     * captcha token is attached.
     */
    private void notifyCoverPlayer(boolean go2VerifyPage) {
        showLoading();
        // The relogin pingback needs both the SMS screen as last login way and the tag
        // "sms_login_embed"; with this class's tag "re_sms_login" the else branch runs unless
        // getPageTag is overridden.
        if ("LoginBySMSUI".equals(LoginPreferences.getLastLoginWay())
            && getPageTag().equals("sms_login_embed")) {
            Pingback.sendLoginPsprt("sl_relogin", getPageTag());
        } else {
            Pingback.sendLoginPsprt("sl_login", getPageTag());
        }
        if (go2VerifyPage) {
            PassportAccountManager.getInstance().sendLoginSmsWithToken(getStyleResId(), phoneNumber, areaCode, token, smsCallback);
        } else {
            PassportAccountManager.getInstance().sendLoginSms(getStyleResId(), phoneNumber, areaCode, smsCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2501 is the request code of the captcha check started in showNetworkError()
        if (2501 == requestCode) {
            // Any other result code leaves the dialog as it is and sends nothing; a missing data
            // intent gives a null token.
            if (Activity.RESULT_OK == resultCode) {
                token = data != null ? data.getStringExtra("token") : null;
                notifyCoverPlayer(true);
            }
        }
    }

    @Override
    protected int getThemeType() {
        // Also passed on as page_action_vcode to the verify fragment and to PhoneAccountActivity.
        return 4;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.rl_submit == i) {
            notifyCoverPlayer(false);
        }
    }

    protected void fillAccount() {
        Bundle bundle = getArguments();
        // Without arguments fromFingerprint keeps its previous value. getInt gives 0 for a missing
        // key, so a bundle without KEY_FINGER_FROM sets it false.
        if (null != bundle) {
            fromFingerprint = bundle.getInt("KEY_FINGER_FROM") == 30002;
        }
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // The fingerprint phone number wins; the current user's account name is used only when it
        // is empty.
        phoneNumber = PassportUserUtils.getFingerPhoneNum();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = userInfo.getUserAccount();
        }
        areaCode = userInfo.getAreaCode();
        String maskedPhone = AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
        reloginNameView.setText(maskedPhone);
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

    protected Fragment getFragment() {
        return this;
    }

    protected String getPageTag() {
        return "re_sms_login";
    }

    /**
     * Shared by both send paths. showLoading moves on to code entry, showSuccess shows the
     * over-limit tip, and hideLoading reports a timeout. showNetworkError starts the captcha
     * check.
     */
    private LoginView smsCallback = new LoginView() {
        @Override
        public void showLoading() {
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity, R.string.psdk_phone_email_register_vcodesuccess);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getThemeType());
            // Clears the login manager's cancelled flag before the verify fragment takes over and
            // this dialog is dismissed.
            LoginManager.getInstance().setCancelled(false);
            VerifySmsFragment.show(hostActivity.getSupportFragmentManager(),
                                            "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void showMessage(String tag, String msg) {
            // The callback's tag is logged under this page's tag before msg is shown as a toast.
            Pingback.sendLoginPsprt(getPageTag(), new String[]{tag});
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity, msg);
        }

        @Override
        public void hideLoading() {
            onFinish2();
            Pingback.sendLoginPsprt("psprt_timeout", getPageTag());
            PassportSdk.getAccountStore().toast(hostActivity, R.string.psdk_net_err);
        }

        @Override
        public void showError(String error) {
            onFinish2();
            PassportSdk.getAccountStore().toast(hostActivity, error);
        }

        @Override
        public void showSuccess() {
            onFinish2();
            Pingback.sendLoginPsprt("psprt_P00174", getPageTag());
            // Cancel only logs a pingback. The second button opens PhoneAccountActivity with
            // action 26 and the same number and area code, then finishes the host.
            AccountDialogs.createConfirmDialog((Activity)hostActivity,
                (CharSequence) getString(R.string.psdk_sms_over_limit_tips), getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendLoginPsprt("psprt_P00174_1/2", getPageTag());
                    }
                }, getString(R.string.psdk_sms_btn_use_up),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().setCancelled(false);
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, PhoneAccountActivity.class);
                        intent.putExtra("actionid", 26);
                        intent.putExtra("phoneNumber", phoneNumber);
                        intent.putExtra("areaCode", areaCode);
                        intent.putExtra("page_action_vcode", getThemeType());
                        hostActivity.startActivity(intent);
                        hostActivity.finish();
                        Pingback.sendLoginPsprt("psprt_P00174_2/2", getPageTag());
                    }
                });
        }

        @Override
        public void showNetworkError() {
            onFinish2();
            // Request code 2501 and this fragment as target send the result to onActivityResult
            // above, which sends again with the token.
            AccountHelper.startCaptchaVerify(hostActivity, getFragment(), 2501);
        }
    };

}
