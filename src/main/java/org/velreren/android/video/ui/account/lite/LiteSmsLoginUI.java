/*
 * Shows a login panel that takes a phone number for SMS login and also offers WeChat-style, QQ,
 * "more", mobile and fingerprint entries. getPanelHeightPx supplies the inflated layout.
 * sendShowPingback binds the views, and setupViews then decides which entries stay visible and
 * creates the presenter that the click handler drives. Submitting asks the server whether the
 * number is registered. The number then either goes straight to login or to a register-protocol
 * dialog first. The ThirdpartyCallbacks.UiCallback overrides route later outcomes to toasts,
 * dialogs or other account screens, and most of them finish hostActivity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.LoginSwitches;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLoginHelper;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.register.RegisterLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.basecore.widget.ToastUtil;

/**
 * Dialog subclass that supplies the SMS login layout and handles both the phone-number submit and
 * the alternate login entries.
 */
public class LiteSmsLoginUI extends LiteVerifyPhoneDialog implements View.OnClickListener, ThirdpartyCallbacks.UiCallback {

    private RelativeLayout wxLayout;
    private RelativeLayout qqLayout;
    /**
     * Assigned at the end of setupViews and used only from onClick for the rl_one and rl_qq
     * entries.
     */
    private ThirdpartyCallbacks.AccountCallback presenter;
    private RelativeLayout moreLayout;
    private RelativeLayout mobileLoginLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout fingerLoginLayout;

    /**
     * The dialog is shown through the activity's support fragment manager, so the caller must be a
     * FragmentActivity.
     */
    public static void launch(FragmentActivity hostActivity) {
        new LiteSmsLoginUI().show(hostActivity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    /**
     * Despite its name, this returns the inflated panel view. It is inflated with a null root, so
     * no parent layout params apply until it is attached.
     */
    @Override
    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, R.layout.psdk_lite_login_sms, null);
    }

    /**
     * All fields are assigned before setupViews runs because setupViews dereferences each of them;
     * the superclass step runs last.
     */
    @Override
    protected void sendShowPingback() {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        String title = StringUtils.getStringExtra(hostActivity.getIntent(), "title");
        // A "title" intent extra replaces the layout's title only when it is non-empty; otherwise
        // the layout text stays.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        wxLayout = (RelativeLayout) contentView.findViewById(R.id.rl_one);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.rl_lite_bottom);
        qqLayout = (RelativeLayout) contentView.findViewById(R.id.rl_qq);
        moreLayout = (RelativeLayout) contentView.findViewById(R.id.rl_two);
        mobileLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_mobile_login);
        fingerLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_finger_login);
        TextView txtProtocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(hostActivity, txtProtocol);
        setupViews();
        super.sendShowPingback();
    }

    /**
     * Returns true only when fingerprint login is available, the last user is valid and a
     * fingerprint is registered. All three are queried even if the first one fails.
     */
    private boolean isInputValid() {
        boolean isFingerLoginAvailable = FingerLoginHelper.isFingerLoginAvailable();
        boolean isLastUserSelected = FingerLoginHelper.isLastUserValid();
        boolean isRegister = FingerLoginHelper.isFingerRegistered();


        if (isFingerLoginAvailable && isLastUserSelected && isRegister) {
            return true;
        }
        return false;
    }

    private void setupViews() {
        if (isInputValid()) {
            // Without all three conditions, the fingerprint row and its divider are both removed,
            // so no empty gap is left.
            fingerLoginLayout.setOnClickListener(this);
        } else {
            fingerLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }

        // The WeChat-style row is hidden whenever OtherWayView reports it unavailable.
        boolean needHideWx = !new OtherWayView(hostActivity).isWxAvailable(true);
        // QQ is hidden if any one of the three checks fails: the SDK switch, the login switch or
        // the per-activity SDK check.
        boolean needHideQQ = !LoginSwitches.isQqSdkAvailable() ||
                !PassportSdk.getClient().sdkLogin().isQQLoginEnable() ||
                !PassportSdk.getClient().sdkLogin().isQQSdkEnable(hostActivity);
        // Mobile login likewise needs all three checks to pass to stay visible.
        boolean needHideMobile = !PassportSdk.getClient().sdkLogin().isMobileLoginEnable() ||
                !LoginManager.getInstance().isMobileLoginAvailable() ||
                !PassportSdk.getClient().sdkLogin().isMobileSdkEnable(hostActivity);

        if (needHideWx) {
            wxLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            // setProgress stores String.valueOf(type) as the last login way. A successful SNS
            // login of type 29 therefore badges this row the next time the panel opens.
            if ("29".equals(LoginPreferences.getLastLoginWay())) {
                addCornerImage(wxLayout, R.id.img_one);
            }
            wxLayout.setOnClickListener(this);
        }
        if (needHideQQ) {
            qqLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            // Same badge rule for QQ, keyed on a stored value of "4".
            if ("4".equals(LoginPreferences.getLastLoginWay())) {
                addCornerImage(qqLayout, R.id.img_qq);
            }
            qqLayout.setOnClickListener(this);
        }
        // The "more" entry has no availability check and is always clickable.
        moreLayout.setOnClickListener(this);
        if (needHideMobile) {
            mobileLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            mobileLoginLayout.setOnClickListener(this);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        presenter = new ThirdPartyLoginHelper(this);
    }

    @Override
    protected void onSubmitClick() {
        sendVerifyCode();
    }

    /**
     * Captures the typed number into the shared phoneNumber field before the async check, so
     * login() sees the value that was submitted.
     */
    private void sendVerifyCode() {
        phoneNumber = phoneEditText.getText().toString();
        showLoading();
        PassportApi.checkUserState(areaCode, phoneNumber, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A true result logs in directly without a registration step. A false result hides
                // loading and the keyboard, then asks for protocol consent before calling
                // login(true, false).
                if (result) {
                    login(false, false);
                } else {
                    onFinish2(); // 隐藏loading
                    hideKeyboard(phoneEditText);
                    AccountDialogs.showRegisterProtocolDialog(hostActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login(true, false);
                        }
                    });
                }
            }


            @Override
            public void onFailure(Object object) {
                onFinish2(); // 隐藏loading
                // A String failure payload is shown verbatim in a dialog; any other payload falls
                // back to a generic network-failure toast.
                if (object instanceof String) {
                    AccountDialogs.showOkDialog((Activity) hostActivity, (String) object, null);
                } else {
                    ToastUtil.showToast(hostActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

        });
    }


    /**
     * Adds a badge whose left edge is aligned with the child leftRelation, shifted 10dp right. It
     * is appended last, so it draws above the row's other children.
     */
    private void addCornerImage(ViewGroup viewGroup, int leftRelation) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, leftRelation);
        lp.leftMargin = StringUtils.dip2px(10.0F);
        ImageView img = new ImageView(hostActivity);
        img.setLayoutParams(lp);
        img.setImageResource(R.drawable.psdk_other_way_corner);
        viewGroup.addView(img);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.rl_one == vId) {
            // The pingback name distinguishes a repeat of the last login way from a fresh choice.
            if ("29".equals(LoginPreferences.getLastLoginWay())) {
                Pingback.sendActLoginFrom("ol_rego_wx", getRpage());
            } else {
                Pingback.sendActLoginFrom("ol_go_wx", getRpage());
            }

            // With no network, only a toast is shown: the step is not set and the host activity
            // stays open.
            if (StringUtils.getAvailableNetworkInfo(hostActivity) == null) {
                PassportSdk.getUiHelper().toast(hostActivity, R.string.psdk_toast_account_vip_net_failure);
            } else {
                // The login step is set before the presenter is attached, and the host activity is
                // finished right after handing off.
                LoginManager.getInstance().setStep(LoginManager.LoginStep.of(1));
                presenter.onAttachActivity(hostActivity);
                hostActivity.finish();
            }
        } else if (R.id.rl_qq == vId) {
            if ("4".equals(LoginPreferences.getLastLoginWay())) {
                Pingback.sendActLoginFrom("ol_rego_qq", getRpage());
            } else {
                Pingback.sendActLoginFrom("ol_go_qq", getRpage());
            }
            // Unlike the first entry, QQ does not check the network or finish the host activity.
            presenter.onAttachContext(hostActivity);
        } else if (R.id.rl_two == vId) {
            Pingback.sendActLoginFrom("ol_go_more", getRpage());
            // The page type passed depends on whether login data is pending: 24 when none, 30
            // otherwise.
            if (LoginManager.getInstance().getPendingLoginData() == null) {
                AccountHelper.startPhoneAccount(hostActivity, 24, false, -1);
            } else {
                AccountHelper.startPhoneAccount(hostActivity, 30, false, -1);
            }
            hostActivity.finish();
        } else if (R.id.rl_mobile_login == vId) {
            // Records the login action, opens the mobile login dialog and then dismisses this one,
            // so the host activity stays alive.
            LoginManager.getInstance().setLoginAction(2);
            Pingback.sendActLoginFrom("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginDialog.show(hostActivity);
            dismiss();
        } else if (R.id.rl_finger_login == vId) {
            startFingerLogin();
        }
    }

    /**
     * The fully qualified helper is needed because the imported passport FingerLoginHelper has the
     * same simple name. The stored fingerprint user id and phone number are passed to it.
     */
    private void startFingerLogin() {
        String oldUid = PassportUserUtils.getFingerUserId();
        String telephone = PassportUserUtils.getFingerPhoneNum();
        org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper.loginWithFinger(hostActivity, true, oldUid, telephone, true);
    }

    /**
     * Prefers the current user's area code. For example, "86" sets areaCode to "86" and shows
     * "+86". An empty code defers to the superclass default.
     */
    @Override
    protected void initRegion() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
            areaCode = userInfo.getAreaCode();
            regionText.setText("+" + areaCode);
        } else {
            super.initRegion();
        }
    }

    @Override
    protected int getThemeType() {
        return 4;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    /**
     * Builds the failure toast from the SNS title resource mapped from type.
     */
    @Override
    public void showErrorCode(int type) {
        PassportSdk.getUiHelper().toast(hostActivity, hostActivity.getString(R.string.psdk_sns_login_fail, hostActivity.getString(AccountHelper.getSnsTitleRes(type))));
    }


    /**
     * On SNS success, type is saved both as the account type and as the last login way string;
     * this drives the corner badges. The user is then guided to fingerprint registration.
     */
    @Override
    public void setProgress(int type) {
        Pingback.sendActLogin("3rdlgnok_wb_embed");
        PassportUserUtils.setAccountType(type);
        LoginPreferences.setLastLoginWay(String.valueOf(type));
        PassportSdk.getUiHelper().toast(hostActivity, hostActivity.getString(R.string.psdk_sns_login_success, hostActivity.getString(AccountHelper.getSnsTitleRes(type))));
        org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper.guideFingerRegister((Activity) hostActivity);
    }

    @Override
    public void onFinish2() {
        super.onFinish2();
    }

    /**
     * Closing finishes the whole host activity, not just this dialog.
     */
    @Override
    protected void onCloseRequested() {
        finishHostActivity();
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    /**
     * Hides the keyboard first, then opens the phone account page with type 9 and finishes the
     * host.
     */
    @Override
    public void onError() {
        hideKeyboard(phoneEditText);
        Bundle data = new Bundle();
        data.putBoolean("isSetPrimaryDevice", false);
        AccountHelper.startPhoneAccount(hostActivity, 9, false, -1);
        hostActivity.finish();
    }

    /**
     * Opens the phone account page with type 29 and finishes the host activity, rather than only
     * hiding a spinner.
     */
    @Override
    public void hideLoading() {
        hideKeyboard(phoneEditText);
        AccountHelper.startPhoneAccount(hostActivity, 29, false, -1);
        hostActivity.finish();
    }

    /**
     * Shows the message in a dialog tagged with this panel's rpage.
     */
    @Override
    public void showToast(String message) {
        hideKeyboard(phoneEditText);
        AccountDialogs.showMessageDialog(hostActivity, message, null, getRpage());
    }

    /**
     * Marks the flow as registering and not logging in before launching the lite account activity
     * with type 16.
     */
    @Override
    public void dismissDialog() {
        hideKeyboard(phoneEditText);
        LoginManager.getInstance().setRegisterFlag(true);
        LoginManager.getInstance().setLoginFlag(false);
        LiteAccountActivity.launch(hostActivity, 16);
        hostActivity.finish();
    }

    /**
     * The host activity finishes when the dialog is dismissed by any means, not only through its
     * OK button.
     */
    @Override
    public void showMessage(String title, String message) {
        hideKeyboard(phoneEditText);
        AccountDialogs.showSilentOkDialog(hostActivity, message, new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                hostActivity.finish();
            }
        });
    }

    /**
     * Only on confirmation is this dialog dismissed and registration confirmed; cancelling leaves
     * the panel open.
     */
    @Override
    public void showDialog(String message, String title) {
        hideKeyboard(phoneEditText);
        AccountDialogs.showRegisterProtocolDialog(hostActivity, new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                RegisterLoginHelper.getInstance().confirmRegister(hostActivity);
            }
        });
    }

}
