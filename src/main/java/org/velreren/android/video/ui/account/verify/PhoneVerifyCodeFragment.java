/*
 * Runs one SMS-code entry page: it asks the server to send a code to the stored phone number,
 * gathers the digits typed into the code blocks, and submits them to the account operation that
 * the integer actionCode selects. Its state comes either from the host's transform data on a fresh
 * start or from the saved bundle on recreation. After that, phoneNumber, areaCode, actionCode and
 * inspectFlag steer every request. A completed entry goes onFinish → dispatchActionCode → one
 * request method, and codes without a dedicated request continue through verifyAndProceed →
 * gotoVerifyResult to the next page. Failure callbacks mostly dismiss the loading bar, post
 * message 2 to the SmsCodeHandler and clear the blocks through showVerifyError or
 * showToastAndReset.
 */
package org.velreren.android.video.ui.account.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.ActionCallback;
import com.iqiyi.passportsdk.common.InputCallback;
import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.account.AccountPresenter;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.dialog.VcodeDialogFragment;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.inspection.InspectionActions;
import org.velreren.android.video.ui.account.lite.LiteActionListener;
import org.velreren.android.video.ui.account.lite.SmsCodeViewHolder;
import org.velreren.android.video.ui.account.login.BaseLoginPage;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;
import org.velreren.basecore.keyboard.KeyboardUtils;

/**
 * A page hosted by `host`, the account activity inherited from BaseLoginPage, through which every
 * dialog, toast and page switch here is made. It passes itself to the SmsCodeHandler as its
 * CountdownCallback, so that handler drives the resend label through onCountdownTick and
 * onCountdownFinished. Captcha tokens come back through onCodeEntered, and the code-input view
 * holder reports focus and completion through onViewFocus and onFinish.
 */
public class PhoneVerifyCodeFragment extends BaseLoginPage implements VcodeDialogFragment.CodeSubmitListener,
        SmsCodeHandler.CountdownCallback, LiteActionListener {

    /**
     * Created in initViews from contentView. Every later method that touches codeBlocks, lineViews
     * or resendText assumes initViews has already run.
     */
    private SmsCodeViewHolder codeInputView;
    /**
     * Built lazily on the first showHelpDialog call and then reused. Its item list is therefore
     * fixed by the actionCode in force at that first call.
     */
    private ProblemsDialog problemsDialog;
    /**
     * Built at field initialisation with this fragment as its callback. Message 1 is posted
     * whenever a code is requested and on view setup. Message 2 is posted on the failure paths.
     * onDestroyView removes only queued message 1.
     */
    private SmsCodeHandler handler = new SmsCodeHandler(this);
    /**
     * Kept so that onDestroyView can detach the same listener that initViews attached through
     * KeyboardUtils.attach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Assigned only in sendCodeCallback.showError and never reset to null here. dismiss leaves the
     * reference in place, so once a captcha dialog has existed, requestVerifyCode reshows it
     * instead of sending a code directly.
     */
    private VcodeDialogFragment verifyCodeDialog;
    private TextView problemsView;

    /**
     * Package-private, unlike the fields around it, so code in this package that is handed this
     * fragment can read it. It starts as "" and is overwritten from the transform data or the
     * saved state.
     */
    String areaCode = "";
    private String areaName = "";
    /**
     * The plain number, not the masked text shown on screen. getPhoneDisplayText derives the
     * masked form from it together with areaCode.
     */
    String phoneNumber;
    /**
     * Rebuilt from the code blocks on every onFinish. It is then read by all request methods,
     * including the three choices in showPhoneChoiceDialog.
     */
    String verifyCode;
    /**
     * Selects the request in dispatchActionCode, the next page in gotoVerifyResult, the biz type
     * in getBizType and the page name in getPingbackPage. A bundle without "page_action_vcode"
     * leaves it at 0, which takes the default branch of each switch.
     */
    private int actionCode;
    private boolean isBaseLine = false;
    private boolean isMdeviceChangePhone;
    /**
     * When true, sends and checks go through PassportApi's second-inspection calls, and several
     * success paths hand off to InspectionActions instead of binding directly.
     */
    private boolean inspectFlag;
    private boolean fromSecondInspect;
    /**
     * Set only by the confirm dialog in handleKeyEvent, so that the synthetic back key sent
     * afterwards passes through without asking again.
     */
    private boolean backConfirmed;

    /**
     * Passed only from the inspectFlag branch of requestVerifyCode, so inspectFlag is true
     * whenever these methods run. Each method first dismisses any captcha dialog and the loading
     * bar, and checks isAdded because the reply can arrive after the fragment is detached.
     */
    private final LoginCallback smsCallback = new LoginCallback() {
        @Override
        public void onStart() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_phone_email_register_vcodesuccess);
                codeInputView.currentIndex = 0;
                for (TextView view : codeInputView.codeBlocks) {
                    view.setText(null);
                }
                AccountHelper.showSoftInput(codeInputView.getCurrentBlock(), host);
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_P00174", getPingbackPage());
                String buttonText = "退出";
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("psprt_P00174_1/2", getPingbackPage());
                        // Because this callback is only in use with inspectFlag set, this click
                        // finishes the host in practice.
                        if (inspectFlag) {
                            host.finish();
                        }
                    }
                };
                String useUpButtonText = getString(AccountResources.StringRes.psdk_sms_btn_use_up);
                View.OnClickListener useUpOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putString("phoneNumber", phoneNumber);
                        data.putString("areaCode", areaCode);
                        data.putString("areaName", areaName);
                        data.putInt("page_action_vcode", actionCode);
                        data.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                        // Clearing the cancelled flag before opening the page also changes what
                        // getPingbackPage reports for action code 9, where isCancelled selects
                        // "ol_verification_sms".
                        LoginManager.getInstance().setCancelled(false);
                        host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_UP_SMS.ordinal(), data);
                        Pingback.sendActFrom("psprt_P00174_2/2", getPingbackPage());
                    }
                };
                AccountDialogs.createConfirmDialog((Activity) host, getString(AccountResources.StringRes.psdk_sms_over_limit_tips),
                        buttonText, onClickListener, useUpButtonText, useUpOnClick);
            }
        }

        @Override
        public void onError(String code, String message) {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                Pingback.sendPsprt(getPingbackPage(), code);
                handler.sendEmptyMessage(2);
                AccountDialogs.showMessageDialog(host, message, code, getPingbackPage());
            }
        }

        @Override
        public void onCancel() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        }
    };

    /**
     * Used for ordinary sends from requestVerifyCode, captcha resends from onCodeEntered and token
     * resends from onActivityResult. Its methods map the send result to toasts, dialogs or the
     * captcha flow.
     */
    private LoginView sendCodeCallback = new LoginView() {
        @Override
        public void showLoading() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_phone_email_register_vcodesuccess);
                codeInputView.currentIndex = 0;
                for (TextView view : codeInputView.codeBlocks) {
                    view.setText(null);
                }
                AccountHelper.showSoftInput(codeInputView.getCurrentBlock(), host);
            }
        }

        @Override
        public void showMessage(String code, String message) {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                Pingback.sendPsprt(getPingbackPage(), code);
                handler.sendEmptyMessage(2);
                if (actionCode == 9) {
                    if ("P00421".equals(code)) {
                        AccountDialogs.showSingleButtonDialog(host, message, getString(AccountResources.StringRes.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Pingback.sendActFrom("psprt_P00421_1/1", getPingbackPage());
                            }
                        });
                        Pingback.sendAct("ver_versmstop");
                    } else if ("P00422".equals(code)) {
                        AccountDialogs.showSingleButtonDialog(host, message, getString(AccountResources.StringRes.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Pingback.sendActFrom("psprt_P00422_1/1", getPingbackPage());
                            }
                        });
                        Pingback.sendAct("ver_vercounttop");
                    } else {
                        AccountDialogs.showMessageDialog(host, message, code, getPingbackPage());
                    }
                } else {
                    AccountDialogs.showMessageDialog(host, message, code, getPingbackPage());
                }
            }
        }

        @Override
        public void hideLoading() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void showError(String captchaToken) {
            if (isAdded()) {
                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_P00107", getPingbackPage());
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.showError(captchaToken);
                } else {
                    verifyCodeDialog = VcodeDialogFragment.newInstance(getPageName(), getPingbackPage());
                    verifyCodeDialog.show(host.getSupportFragmentManager(), getPageName());
                }
            }
        }

        @Override
        public void showSuccess() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_P00174", getPingbackPage());
                if (inspectFlag || shouldShowSmsDialog()) {
                    // The left button reads the literal label in inspection and the cancel string
                    // otherwise. Its click finishes the host only in inspection.
                    String buttonText = inspectFlag ? "退出" : getString(AccountResources.StringRes.psdk_btn_cancel);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("psprt_P00174_1/2", getPingbackPage());
                            if (inspectFlag) {
                                host.finish();
                            }
                        }
                    };
                    String useUpButtonText = getString(AccountResources.StringRes.psdk_sms_btn_use_up);
                    View.OnClickListener useUpOnClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putString("phoneNumber", phoneNumber);
                            data.putString("areaCode", areaCode);
                            data.putString("areaName", areaName);
                            data.putInt("page_action_vcode", actionCode);
                            LoginManager.getInstance().setCancelled(false);
                            host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_UP_SMS.ordinal(), data);
                            Pingback.sendActFrom("psprt_P00174_2/2", getPingbackPage());
                        }
                    };
                    AccountDialogs.createConfirmDialog((Activity) host, getString(AccountResources.StringRes.psdk_sms_over_limit_tips),
                            buttonText, onClickListener, useUpButtonText, useUpOnClick);
                    // The extra pingback name depends only on whether the action code is 9, not on
                    // inspectFlag.
                    if (actionCode == 9) {
                        Pingback.sendAct("ver_smstop");
                    } else {
                        Pingback.sendAct("sxdx_dxsx");
                    }
                } else {
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_sms_over_limit_tips);
                }
            }
        }

        @Override
        public void showNetworkError() {
            host.dismissLoadingBar();
            Pingback.sendActFrom("psprt_P00107", getPingbackPage());
            AccountHelper.startCaptchaVerify(host, host.getCurrentUIPage(), 2);
        }
    };

    /**
     * Detaches the keyboard listener stored by initViews and drops any queued message 1. Message 2
     * is left in the queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.detach(host, layoutListener);
        handler.removeMessages(1);
    }

    /**
     * Called by the SmsCodeHandler with the seconds left. For example, 42 formats the
     * remain-counter string with 42 and keeps the resend label disabled so it cannot be tapped
     * during the countdown.
     */
    @Override
    public void onCountdownTick(int secondsRemaining) {
        codeInputView.resendText.setText(host.getString(AccountResources.StringRes.psdk_bind_phone_number_remain_counter, secondsRemaining));
        codeInputView.resendText.setEnabled(false);
    }

    /**
     * Restores the "get code" text and re-enables the resend label, which onBackPressed then turns
     * into a new code request.
     */
    @Override
    public void onCountdownFinished() {
        codeInputView.resendText.setText(AccountResources.StringRes.psdk_bind_phone_number_get_verify_code);
        codeInputView.resendText.setEnabled(true);
    }

    /**
     * Must run before initPhoneNumber and scheduleRefresh, because it creates codeInputView and
     * both of those read it. The keyboard listener repositions the problems link above the soft
     * keyboard.
     */
    private void initViews() {
        codeInputView = new SmsCodeViewHolder(contentView, this);
        problemsView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_problems);
        problemsView.setOnClickListener(new ProblemsClickListener(this));

        layoutListener = KeyboardUtils.attach(host, new KeyboardUtils.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean show) {
                // show keyboard: align to the top of keyboard
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A new LayoutParams is built on every call, so hiding the keyboard drops the
                // previous margin and the link returns to the bottom centre. For example, a
                // keyboard height of 840 gives a bottom margin of 820.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                if (show) {
                    layoutParams.bottomMargin = KeyboardUtils.getKeyboardHeight(host) - 20;
                }
                problemsView.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {

            }
        });
    }

    /**
     * Lazily builds the help dialog, then shows it and logs a help pingback on every call. Item
     * clicks are mapped by position, and the meaning of each position depends on actionCode.
     */
    final void showHelpDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(host);

            // Action codes 1 and 2 get one problem list and every other code gets the other. The
            // click switch below follows the same split.
            if (actionCode == 2 || actionCode == 1) {
                problemsDialog.setProblems(host.getResources().getStringArray(AccountResources.ArrayRes.psdk_account_problems_verify3));
            } else {
                problemsDialog.setProblems(host.getResources().getStringArray(AccountResources.ArrayRes.psdk_account_problems_verify2));
            }

            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    // Trace: with actionCode 2, position 0 shows the SMS-delay tips and positions
                    // 1 and 2 both open online service. With actionCode 8, position 0 opens the
                    // appeal flow, 1 shows the SMS-delay tips and 2 opens online service.
                    // Positions past 2 do nothing.
                    switch (position) {
                        case 0:
                            if (actionCode == 2 || actionCode == 1) {
                                showSmsDelayTips();
                            } else {
                                openAppeal();
                            }
                            break;
                        case 1:
                            if (actionCode == 2 || actionCode == 1) {
                                openOnlineService();
                            } else {
                                showSmsDelayTips();
                            }
                            break;
                        case 2:
                            openOnlineService();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
        Pingback.sendActFrom("psprt_help", getPingbackPage());
    }

    /**
     * Goes to the appeal transition when AccountHelper reports the appeal system as open, and to
     * the online-service activity otherwise. The pingback is logged either way.
     */
    private void openAppeal() {
        Pingback.sendActFrom("psprt_appeal", getPingbackPage());
        if (AccountHelper.isAppealSysOpen()) {
            AccountHelper.sendTransitionAction();
        } else {
            PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
        }
    }

    /**
     * The pingback is sent before the isAdded check, so it is logged even for a detached fragment.
     * Action codes 2 to 5 get a dismissible dialog, action code 1 gets the same text as a toast,
     * and all others get the over-limit toast.
     */
    private void showSmsDelayTips() {
        Pingback.sendActFrom("psprt_smsdelay", getPingbackPage());
        if (isAdded()) {
            if (shouldShowSmsDialog()) {
                AccountDialogs.showSingleButtonDialog(host, getString(AccountResources.StringRes.psdk_sms_over_reg_tips),
                        getString(AccountResources.StringRes.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("sxdx_ydwt_qx", "sxdx_ydwt");
                    }
                });
            } else if (actionCode == 1) {
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_sms_over_reg_tips);
            } else {
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_sms_over_limit_tips);
            }
        }
    }

    /**
     * Logs the same "psprt_help" action as showHelpDialog before opening the online-service
     * activity.
     */
    private void openOnlineService() {
        Pingback.sendActFrom("psprt_help", getPingbackPage());
        PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
    }

    /**
     * Used for verification failures that need acknowledgement. It unlocks the line views right
     * away, but clears the blocks and resets the cursor only after the user taps OK in the dialog.
     * A null rseat skips the pingback.
     */
    public void showVerifyError(String errorMessage, String rseat) {
        codeInputView.pendingCode = null;
        // Each line view is enabled and set selected, which marks the whole entry row in its
        // selected state until the delayed clearRunnable runs.
        for (View view : codeInputView.lineViews) {
            view.setEnabled(true);
            view.setSelected(true);
        }
        AccountDialogs.showSingleButtonDialog(host, errorMessage, host.getString(AccountResources.StringRes.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rseat != null) {
                    Pingback.sendPsprt(getPingbackPage(), rseat, "1/1");
                }
                codeInputView.currentIndex = 0;
                codeInputView.getCurrentBlock().requestFocus();
                for (TextView block : codeInputView.codeBlocks) {
                    block.setText(null);
                }
                // The clearing flag is raised before clearRunnable is posted 650 ms later. This
                // ordering lets the holder tell that the blocks are being reset rather than
                // edited.
                codeInputView.clearing = true;
                codeInputView.clearHandler.postDelayed(codeInputView.clearRunnable, 650L);
            }
        });
    }

    /**
     * Performs the same reset as showVerifyError, but with a toast instead of a dialog, so the
     * blocks are cleared immediately and the cursor returns to block 0 without waiting for the
     * user.
     */
    public void showToastAndReset(String toastMessage, String rseat) {
        codeInputView.pendingCode = null;

        for (View view : codeInputView.lineViews) {
            view.setEnabled(true);
            view.setSelected(true);
        }

        PassportSdk.getAccountStore().toast(host, toastMessage);
        if (rseat != null) {
            Pingback.sendPsprt(getPingbackPage(), rseat, "1/1");
        }
        codeInputView.currentIndex = 0;
        codeInputView.getCurrentBlock().requestFocus();
        for (TextView view : codeInputView.codeBlocks) {
            view.setText(null);
        }
        codeInputView.clearing = true;
        codeInputView.clearHandler.postDelayed(codeInputView.clearRunnable, 650L);
    }

    /**
     * Reopens the soft keyboard on whichever code block the holder reports as focused.
     */
    @Override
    public void onViewFocus(View focusedView) {
        AccountHelper.showSoftInput(focusedView, host);
    }

    /**
     * Runs when the code holder reports the entry as complete. It shows the loading bar, joins the
     * blocks into verifyCode and dispatches by actionCode. pendingCode is cleared first so the
     * same paste is not applied again.
     */
    @Override
    public void onFinish() {
        codeInputView.pendingCode = null;
        Pingback.sendActFrom("iv_sent", getPingbackPage());
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        // verifyCode is reset to empty before concatenation so a previous attempt does not leak
        // in. For example, blocks holding "4", "0", "7", "1" give "4071".
        verifyCode = "";
        for (EditText view : codeInputView.codeBlocks) {
            verifyCode += view.getText().toString();
        }
        dispatchActionCode(actionCode);
    }

    /**
     * Despite its name, this logs a resend pingback and requests a new code through
     * requestVerifyCode.
     */
    @Override
    public void onBackPressed() {
        Pingback.sendActFrom("iv_resent", getPingbackPage());
        requestVerifyCode();
    }

    /**
     * Each branch issues exactly one network request with the collected code. Action codes 6 and 7
     * run the generic check in second inspection and their own request otherwise. Any code without
     * a case goes to verifyAndProceed.
     */
    private void dispatchActionCode(int actionCode) {
        switch (actionCode) {
            case 1:
            case 4:
            case 5: {
                verifyRegisterCode();
                break;
            }
            case 3: {
                loginByPhoneSms();
                break;
            }
            case 6: {
                if (inspectFlag) {
                    verifyAndProceed();
                } else {
                    requestDeviceVerify();
                }
                break;
            }
            case 7: {
                if (inspectFlag) {
                    verifyAndProceed();
                } else {
                    changePhoneNumber();
                }
                break;
            }
            // For action code 9, the device manager's state picks the request: 1 sets the device
            // without adding trust, 5 sets it with trust, 2 kicks the selected device, 3 deletes
            // the trusted device, 4 logs in as the prefetched account, and any other state runs
            // the generic check.
            case 9: {
                int deviceState = DeviceManager.getInstance().getState();
                if (deviceState == 1) {
                    requestDeviceTrust(false);
                } else if (deviceState == 5) {
                    requestDeviceTrust(true);
                } else if (deviceState == 2) {
                    offlineDevice();
                } else if (deviceState == 3) {
                    deleteDevice();

                } else if (deviceState == 4) {
                    loginByAccountOther();
                } else {
                    verifyAndProceed();
                }
                break;
            }
            // Both fingerprint cases hand the code to FingerLoginHelper. Case 14 also passes the
            // temporary token held by PassportAccountManager.
            case 13:
                FingerLoginHelper.registerFingerprint(host, verifyCode);
                break;
            case 14:
                String token = PassportAccountManager.getInstance().getTempToken();
                FingerLoginHelper.submitFingerLogin(host, token, verifyCode);
                break;
            default:
                verifyAndProceed();
                break;
        }
    }

    /**
     * A non-null bundle refills phoneNumber and areaCode only when phoneNumber is still empty, and
     * areaName is not reread here. In every case it shows the masked number, posts message 1 and
     * clears any pending pasted code.
     */
    private void initPhoneNumber(Bundle bundle) {
        if (TextUtils.isEmpty(phoneNumber) && bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
        }
        codeInputView.phoneText.setText(getPhoneDisplayText());
        handler.sendEmptyMessage(1);
        codeInputView.pendingCode = null;
    }

    private String getPhoneDisplayText() {
        return AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
    }

    /**
     * These keys must match the ones read back in onViewCreated, which restores exactly these
     * eight values when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", actionCode);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
    }

    /**
     * Hands the action code to the logout page as "from_second_inspect_action", with
     * "from_second_inspect" set true, and replaces the current page.
     */
    private void gotoLogoutPage(int actionCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("from_second_inspect_action", actionCode);
        host.replaceUIPage(PhoneAccountActivity.UiPage.ACCOUNT_LOGOUT_PAGE.ordinal(), true, bundle);
    }

    /**
     * Branches on the four status/subType pairs of the stored verify-phone result. (0,1) binds
     * with the flag set, (0,0) verifies the phone only, (1,0) asks the user to choose a phone, and
     * (1,1) logs into the bound account. Any other pair makes no call.
     */
    private void checkVerifyResult() {
        VerifyPhoneResult verifyPhoneResult = LoginManager.getInstance().getVerifyPhoneResult();
        if (verifyPhoneResult.status == 0
                && verifyPhoneResult.subType == 1) {
            bindPhoneNumber(true);
        } else if (verifyPhoneResult.status == 0
                && verifyPhoneResult.subType == 0) {
            PassportAccountManager.getInstance().verifyPhoneOnly(areaCode, phoneNumber, verifyCode, new VerifyPhoneOnlyCallback(this));
        } else if (verifyPhoneResult.status == 1
                && verifyPhoneResult.subType == 0) {
            showPhoneChoiceDialog();
        } else if (verifyPhoneResult.status == 1
                && verifyPhoneResult.subType == 1) {
            final boolean isLoggedIn = PassportSdk.isLoggedIn();
            PassportAccountManager.getInstance().loginBoundAccount(areaCode, phoneNumber, verifyCode, new LoginBoundAccountCallback(this, isLoggedIn));
        }
    }

    /**
     * Offers three actions plus cancel: log into the account bound to phoneB, log in with the new
     * phone phoneC, or rebind. isAccountLocked is passed through to the dialog helper. Each action
     * shows the loading bar before its request and relies on VerifyCallback for failures.
     */
    private void showPhoneChoiceDialog() {
        this.host.dismissLoadingBar();
        final String phoneB = LoginManager.getInstance().getVerifyPhoneResult().boundPhone;
        final String phoneC = LoginManager.getInstance().getVerifyPhoneResult().newPhone;
        AccountDialogs.showVerificationDialog(
                host,
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_text), phoneC),
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_btn1), phoneB, phoneC),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
                        PassportAccountManager.getInstance().loginBoundAccount(areaCode, phoneNumber, verifyCode, new VerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    host.dismissLoadingBar();
                                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_login_success);
                                    host.finish();
                                }
                            }
                        });
                    }
                },
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_btn2), phoneC),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
                        PassportAccountManager.getInstance().loginByNewPhone(areaCode, phoneNumber, verifyCode, new VerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    host.dismissLoadingBar();
                                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_login_success);
                                    host.finish();
                                }
                            }
                        });
                    }
                },
                getString(AccountResources.StringRes.psdk_verification_phone_choice_btn3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
                        PassportAccountManager.getInstance().rebindPhone(areaCode, phoneNumber, verifyCode, new VerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    AccountHelper.hideSoftInput(host);
                                    host.dismissLoadingBar();
                                    AccountDialogs.createConfirmDialog((Activity) host,
                                            String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_confirm), phoneB),
                                            getString(AccountResources.StringRes.psdk_btn_cancel), (View.OnClickListener) null,
                                            getString(AccountResources.StringRes.psdk_btn_OK),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    LoginManager.getInstance().setCancelled(false);
                                                    AccountDialogs.showOkDialog(host, getString(AccountResources.StringRes.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                            // The routing after the rebind confirmation matches
                                                            // finishByAccountState. Poll state 2 opens
                                                            // personal-info editing, a retry count of 0 replaces
                                                            // the page with UNDERLOGIN, and anything else
                                                            // finishes the host.
                                                            if (LoginManager.getInstance().getPollState() == 2) {
                                                                host.openUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO.ordinal());
                                                            } else {
                                                                if (LoginManager.getInstance().getRetryCount() == 0) {
                                                                    host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
                                                                } else {
                                                                    host.finish();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        });
                    }
                },
                isAccountLocked(),
                getString(AccountResources.StringRes.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.finish();
                    }
                });

    }

    /**
     * True only for the channel strings "208" and "218". Because equals is called on the literals,
     * a null channel gives false.
     */
    private boolean isAccountLocked() {
        final String channel = LoginManager.getInstance().getChannel();
        return "208".equals(channel) || "218".equals(channel);
    }

    /**
     * Starts the multi-field edit-info activity first and then finishes the host, so the edit
     * screen replaces this flow.
     */
    private void gotoEditInfo() {
        AccountHelper.hideSoftInput(host);
        final Intent intent = new Intent(host, MultiEditInfoActivity.class);
        startActivity(intent);
        host.finish();
    }

    /**
     * Logs the submission pingback, then logs in with the phone code. On success it stores the
     * last login way, sets account type 0 and routes through finishByAccountState.
     */
    private void loginByPhoneSms() {
        Pingback.sendActFrom("xsb_sryzm_wcbd", "xsb_sryzm");
        PassportAccountManager.getInstance().loginByPhoneCode(areaCode, phoneNumber, verifyCode, new NetworkCallback() {
            @Override
            public void onSuccess() {
                // These two settings are written before the isAdded check, so they persist even if
                // the fragment has already been detached when the reply arrives.
                LoginPreferences.setLastLoginWay("LoginByPhoneUI");
                PassportUserUtils.setAccountType(0);

                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    finishByAccountState();
                    Pingback.sendAct("xsb_dlcg");
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendPsprt(getPingbackPage(), code);
                    // A server rejection only toasts and clears the blocks, while a network
                    // failure below goes through the acknowledgement dialog in showVerifyError.
                    showToastAndReset(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Checks the code, and on success hands off to gotoVerifyResult without dismissing the loading
     * bar. Each branch there either dismisses it or keeps it up over the follow-up request, whose
     * own callbacks dismiss it.
     */
    private void verifyAndProceed() {
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    handler.sendEmptyMessage(2);
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_phone_my_account_vcode_success);
                    gotoVerifyResult(actionCode);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendPsprt(getPingbackPage(), code);
                    handler.sendEmptyMessage(2);
                    showVerifyError(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    handler.sendEmptyMessage(2);
                    showToastAndReset(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }
        };

        // 二级认证入口
        if (inspectFlag) {
            PassportApi.checkVerifyCenter(verifyCode, callback);
        } else {
            // The argument order here is area code, code, phone, which differs from the area code,
            // phone, code order of the other PassportAccountManager calls in this class.
            PassportAccountManager.getInstance().checkVerifyCode(areaCode, verifyCode, phoneNumber, getBizType(), callback);
        }
    }

    /**
     * The parameter shadows the field, and the body mixes both names. They hold the same value
     * because verifyAndProceed passes the field. Each case picks the next page or the follow-up
     * request.
     */
    private void gotoVerifyResult(int actionCode) {
        switch (actionCode) {
            // Without inspectFlag, case 6 has no break and falls through into the 2/7 branch,
            // where inspectFlag is still false, so the code binds the phone.
            case 6: {
                if (inspectFlag) {
                    InspectionActions.startSecondInspect(host, this.actionCode, phoneNumber, areaCode,
                            PassportUserUtils.getLoginToken(), false, getPingbackPage());
                    break;
                }
            }
            case 2:
            case 7: {
                if (inspectFlag) {
                    // In second inspection, a flow that came from an earlier inspection binds
                    // through InspectionActions. Otherwise, action 7 opens the change-phone page
                    // and action 2 the bind page, both flagged for inspection.
                    if (fromSecondInspect) {
                        InspectionActions.bindPhone(host, phoneNumber, areaCode, this.actionCode, false, getPingbackPage());
                    } else {
                        host.dismissLoadingBar();
                        if (this.actionCode == 7) {
                            gotoChangePhoneInspect();
                        } else if (this.actionCode == 2) {
                            gotoBindPhoneInspect();
                        }
                    }
                } else {
                    bindPhoneNumber(false);
                }
                break;
            }
            case 8:
            case 11: {
                host.dismissLoadingBar();
                if (inspectFlag) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_INSPECT_FLAG", true);
                    bundle.putInt("page_action_vcode", this.actionCode);
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putString("areaCode", areaCode);
                    host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_APPLY.ordinal(), true, bundle);
                } else {
                    // Outside inspection, the QR-scanned flag is cleared and the password page
                    // gets no arguments. In inspection, the password page receives the phone data
                    // and the action code.
                    LoginManager.getInstance().setQrScanned(false);
                    host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_APPLY.ordinal(), true, null);
                }
                break;
            }
            case 9: {
                checkVerifyResult();
                break;
            }
            case 12: {
                host.dismissLoadingBar();
                Bundle data = new Bundle();
                data.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                data.putBoolean("isMdeviceChangePhone", false);
                host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), data);
                break;
            }
            // Codes 15 to 17 all go to the logout page. The original code is preserved there
            // through gotoLogoutPage's "from_second_inspect_action" key.
            case 15:
            case 16:
            case 17: {
                host.dismissLoadingBar();
                AccountHelper.hideSoftInput(host);
                gotoLogoutPage(actionCode);
                break;
            }
            // Unlisted codes, including 0 from a bundle without an action code, bind the phone
            // without the flag.
            default: {
                bindPhoneNumber(false);
            }
        }
    }

    /**
     * Replaces the current page, whereas gotoBindPhoneInspect below opens its page on top of this
     * one.
     */
    private void gotoChangePhoneInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), bundle);
    }

    private void gotoBindPhoneInspect() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        host.openUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Sends the device request with the collected code. On success it resets the device state to 0
     * and replaces the page with the trust list (state 5) or account protection (state 1), asking
     * that page to refresh.
     */
    private void requestDeviceTrust(final boolean isAddTrust) {
        DeviceRequests.setMdevice(verifyCode, areaCode, phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    AccountHelper.hideSoftInput(host);
                    DeviceManager.getInstance().setState(0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNeedRefreshData", true);
                    if (isAddTrust) {
                        host.replaceUIPage(PhoneAccountActivity.UiPage.TRUST_DEVICE.ordinal(), true, bundle);
                    } else {
                        host.replaceUIPage(PhoneAccountActivity.UiPage.ACCOUNT_PROTECT.ordinal(), true, bundle);
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // A String failure object is the server's message, so it is toasted and the
                    // blocks are reset. Any other object, including null, is treated as a network
                    // failure.
                    if (object instanceof String) {
                        showToastAndReset((String) object, null);
                    } else {
                        Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                        showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                    }
                }
            }
        });
    }

    /**
     * Sends the same device request as requestDeviceTrust, but on success it shows the
     * primary-device dialog instead of replacing the page.
     */
    private void requestDeviceVerify() {
        DeviceRequests.setMdevice(verifyCode, areaCode, phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    showPrimaryDeviceSet();
                }
            }

            @Override
            public void onFailure(Object object) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    if (object != null && object instanceof String) {
                        showToastAndReset((String) object, null);
                    } else {
                        Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                        showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                    }
                }
            }
        });
    }

    /**
     * The device token "1" selects the edit variants of the title and text, and on dismissal it
     * selects primary action 11 instead of 14 for the PRIMARYDEVICE page.
     */
    private void showPrimaryDeviceSet() {
        String setSuccuss;
        String setSuccusstext;
        if ("1".equals(DeviceManager.getInstance().getToken())) {
            setSuccuss = getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccuss_edit);
            setSuccusstext = getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            setSuccuss = getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccuss);
            setSuccusstext = getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccusstext);
        }
        AccountDialogs.showTitledOkDialog(host, setSuccuss,
                setSuccusstext,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("phoneNumber", phoneNumber);
                        if ("1".equals(DeviceManager.getInstance().getToken())) {
                            bundle.putInt("page_action_primary", 11);
                        } else {
                            bundle.putInt("page_action_primary", 14);
                        }
                        host.replaceUIPage(PhoneAccountActivity.UiPage.PRIMARYDEVICE.ordinal(), true, bundle);
                    }
                });
    }

    /**
     * Changes the phone with the collected code. Success replaces the page with UNDERLOGIN,
     * carrying action code 1 when isMdeviceChangePhone is set and 2 otherwise.
     */
    private void changePhoneNumber() {
        PassportAccountManager.getInstance().changePhone(isMdeviceChangePhone, verifyCode, areaCode, phoneNumber, new ActionCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, getString(AccountResources.StringRes.psdk_account_changephone_setsuccuss));
                    Bundle bundle = new Bundle();
                    bundle.putString("areaCode", areaCode);
                    bundle.putString("phoneNumber", phoneNumber);
                    if (isMdeviceChangePhone) {
                        bundle.putInt("page_action_vcode", 1);
                    } else {
                        bundle.putInt("page_action_vcode", 2);
                    }
                    host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, bundle);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendPsprt(getPingbackPage(), code);
                    // One server code shows a dialog that starts the modify-phone verification and
                    // finishes the host when dismissed. Another shows a silent OK dialog without
                    // resetting the blocks. Every other code toasts and resets.
                    if ("P00159".equals(code)) {
                        AccountDialogs.showOkDialog(host, reason, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Pingback.sendActFrom("psprt_P00159_1/1", getPingbackPage());
                                AccountHelper.startModifyPhoneVerify(host);
                                host.finish();
                            }
                        });
                    } else if ("P00183".equals(code)) {
                        AccountDialogs.showSilentOkDialog(host, reason, null);
                    } else {
                        showToastAndReset(reason, code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    handler.sendEmptyMessage(2);
                    showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }

            // Starts captcha verification with the number 1. onActivityResult pairs request code 1
            // with updatePhone, and any non-OK result for that code reports a failed change.
            @Override
            public void onRetry() {
                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_P00913", getPingbackPage());
                AccountHelper.startCaptchaVerify(host, host.getCurrentUIPage(), 1);
            }
        });
    }

    /**
     * Completes the change with the captcha token. All three outcomes open the UNDERLOGIN page and
     * then toast, so the user leaves this page whatever the result. newPhone is null when the
     * result carried no data.
     */
    private void updatePhone(String newPhone) {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        PassportAccountManager.getInstance().changePhoneByToken(areaCode, phoneNumber, newPhone, new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_account_changephone_setsuccuss);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendPsprt(getPingbackPage(), code);
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, reason);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Verifies the code for action codes 1, 4 and 5. A validated reply produces a login token,
     * which verifySmsLogin exchanges for a session. onText carries errors, onWarning carries an
     * unprotected-device notice, and onStart is handled as a network failure.
     */
    private void verifyRegisterCode() {
        PassportSdk.verifyWithCode(getBizType(), areaCode, phoneNumber, verifyCode, new InputCallback() {
            @Override
            public void onTextValidated(String token, boolean isValidated) {
                if (actionCode == 1 && !isValidated) {
                    Pingback.sendAct("ar_alreadyreg");
                }
                // isValidated is forwarded as the showPassword flag. With action code 1, a false
                // value is also logged as an already-registered pingback.
                verifySmsLogin(token, isValidated);
            }

            @Override
            public void onText(String text) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // Text starting with the code gets only the part after the first "#". For
                    // example, "P00182#limit reached" shows "limit reached". Without a "#",
                    // indexOf gives -1, so substring(0) keeps the whole text.
                    if (!TextUtils.isEmpty(text) && text.startsWith("P00182")) {
                        String msg = text.substring(text.indexOf("#") + 1);
                        AccountDialogs.showSilentOkDialog(host, msg, null);
                    } else {
                        showToastAndReset(text, null);
                    }
                }
            }

            @Override
            public void onWarning(String message) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    AccountDialogs.showUnproDeviceLoginDialog(host, message, getPingbackPage());
                }
            }

            @Override
            public void onStart() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Logs in with the token from verifyRegisterCode. Action codes 1, 4 and 5 record the SMS login
     * way before the isAdded check. Action code 1 with showPassword set ends the registration
     * flow, and every other case continues through checkRegionThenLogin.
     */
    private void verifySmsLogin(String loginToken, final boolean showPassword) {
        PassportSdk.loginByToken(areaCode, phoneNumber, loginToken, new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (actionCode == 4 || actionCode == 5) {
                    LoginPreferences.setLastLoginWay("LoginBySMSUI");
                    Pingback.sendAct("mbasmslgnok");
                }

                if (actionCode == 1) {
                    LoginPreferences.setLastLoginWay("LoginBySMSUI");
                }

                if (isAdded()) {
                    host.dismissLoadingBar();
                    // The login-success toast appears only for action codes 1 and 4 when
                    // showPassword is false. Action code 5 never gets it.
                    if (!showPassword && (actionCode == 1 || actionCode == 4)) {
                        PassportSdk.getAccountStore().toast(host, getString(AccountResources.StringRes.psdk_login_success));
                    }

                    if (actionCode == 1 && showPassword) {
                        Pingback.sendAct("set_pwd");
                        // After registration, the edit-info screen opens only when a user is
                        // logged in and the SDK asks for profile completion after registering.
                        // Otherwise the page toasts registration success and finishes.
                        if (EditInfoUtils.isLoggedIn() && PassportSdk.getUserDataStore().sdkLogin().isImproveInfoAferRegister()) {
                            gotoEditInfo();
                        } else {
                            AccountHelper.hideSoftInput(host);
                            PassportSdk.getAccountStore().toast(host, getString(AccountResources.StringRes.psdk_phone_my_account_reg_success));
                            host.finish();
                        }
                    } else {
                        AccountHelper.hideSoftInput(host);
                        checkRegionThenLogin();
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendPsprt(getPingbackPage(), code);
                    showVerifyError(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    @Override
    protected void goToNextPage() {
        // The next page after this one is the fingerprint-registration guide, started from the
        // host activity.
        FingerLoginHelper.guideFingerRegister((Activity) host);
    }

    /**
     * Subclasses supply only onSuccess. Failures and network errors share one handling: hide the
     * keyboard, post message 2 and show the acknowledgement dialog. A network error skips the
     * server-code pingback.
     */
    abstract class VerifyCallback implements NetworkCallback {
        @Override
        public void onFailed(String code, String reason) {
            if (isAdded()) {
                host.dismissLoadingBar();
                AccountHelper.hideSoftInput(host);
                Pingback.sendPsprt(getPingbackPage(), code);
                handler.sendEmptyMessage(2);
                showVerifyError(reason, code);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                host.dismissLoadingBar();
                AccountHelper.hideSoftInput(host);
                handler.sendEmptyMessage(2);
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
            }
        }
    }

    /**
     * Binds the collected code to the phone. checkVerifyResult passes true for status 0 / subType
     * 1, and every other caller passes false. Success routes through finishByAccountState.
     */
    private void bindPhoneNumber(boolean isZfb) {
        PassportAccountManager.getInstance().bindPhone(isZfb, areaCode, phoneNumber, verifyCode, "", new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    AccountHelper.hideSoftInput(host);
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_phone_my_account_bind_success);
                    finishByAccountState();
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    Pingback.sendPsprt(getPingbackPage(), code);
                    AccountHelper.hideSoftInput(host);
                    handler.sendEmptyMessage(2);
                    // This server code shows a silent OK dialog and leaves the blocks as they are.
                    // Any other code goes through showVerifyError, which clears them after the
                    // user taps OK.
                    if ("P00183".equals(code)) {
                        AccountDialogs.showSilentOkDialog(host, reason, null);
                    } else {
                        showVerifyError(reason, code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    AccountHelper.hideSoftInput(host);
                    handler.sendEmptyMessage(2);
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    showVerifyError(getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    // 根据登录状态跳转到下一页或关闭
    private void finishByAccountState() {
        AccountHelper.hideSoftInput(host);
        // Example: a poll state of 2 opens personal-info editing whatever the retry count.
        // Otherwise, a retry count of 0 replaces this page with UNDERLOGIN and a non-zero count
        // finishes the host.
        if (LoginManager.getInstance().getPollState() == 2) {
            host.openUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO.ordinal());
        } else {
            if (LoginManager.getInstance().getRetryCount() == 0) {
                host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
            } else {
                host.finish();
            }
        }
    }

    /**
     * Once a captcha dialog exists, the request is sent from that dialog through onCodeEntered.
     * Otherwise the page shows the loading bar, posts message 1 and sends through the inspection
     * API or the normal one, each with its own callback.
     */
    private void requestVerifyCode() {
        if (verifyCodeDialog != null) {
            verifyCodeDialog.show(host.getSupportFragmentManager(), getPageName());
        } else {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            handler.sendEmptyMessage(1);

            if (inspectFlag) {//二次认证
                PassportApi.sendVerifyCodeV2(phoneNumber, PassportAccountManager.getInstance().getInspectToken(), PassportAccountManager.getInstance().getInspectType(), areaCode, smsCallback);
            } else {
                PassportAccountManager.getInstance().sendVerifyCode(getBizType(), phoneNumber, areaCode, sendCodeCallback);
            }
        }
    }

    /**
     * Resends the code with the captcha token from the dialog, using the same callback as a normal
     * send, so a further captcha demand comes back to showError.
     */
    @Override
    public void onCodeEntered(String captchaToken) {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        handler.sendEmptyMessage(1);
        PassportAccountManager.getInstance().sendVerifyCodeWithCaptcha(getBizType(), phoneNumber, areaCode, captchaToken, null, sendCodeCallback);
    }

    /**
     * Maps actionCode to the server business type. offlineDevice and deleteDevice pass the same
     * mapping as a string.
     */
    private int getBizType() {
        return LoginTypeMapper.mapLoginTypeToCode(actionCode);
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyCodeUI";
    }

    /**
     * Trace: action code 5 gives "resl_input_verification" and 3 gives "xsb_sryzm". For 9, the
     * cancelled flag wins over the finished flag, so with both set the result is
     * "ol_verification_sms". Unlisted codes, including 0, 2 and 7, give "bn_input_verification".
     */
    @Override
    protected String getPingbackPage() {
        String page;
        if (actionCode == 5) {
            page = "resl_input_verification";
        } else if (actionCode == 4) {
            page = "sl_input_verification";
        } else if (actionCode == 1) {
            page = "input_verification";
        } else if (actionCode == 3) {
            page = "xsb_sryzm";
        } else if (actionCode == 9) {
            if (LoginManager.getInstance().isCancelled()) {
                page = "ol_verification_sms";
            } else if (LoginManager.getInstance().isFinished()) {
                page = "al_verification_sms";
            } else {
                page = "input_verification_phone";
            }
        } else if (actionCode == 8) {
            page = "al_findpwd_input_verification";
        } else {
            page = "bn_input_verification";
        }
        return page;
    }

    /**
     * Kicks the selected device offline. On success it resets the device state and removes that
     * device from the cached online list, so account protection can skip a refresh. It asks for a
     * refresh only when no cache exists.
     */
    private void offlineDevice() {
        DeviceRequests.kickDevice(new NetworkCallback() {
                                      @Override
                                      public void onSuccess() {
                                          host.dismissLoadingBar();
                                          AccountHelper.hideSoftInput(host);
                                          PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_offline_device_success);
                                          DeviceManager.getInstance().setState(0);
                                          Bundle bundle = new Bundle();
                                          OnlineDeviceInfo deviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
                                          if (deviceInfo != null) {
                                              deviceInfo.devices.remove(DeviceManager.getInstance().getSelectedDevice());
                                              bundle.putBoolean("isNeedRefreshData", false);
                                          } else {
                                              bundle.putBoolean("isNeedRefreshData", true);
                                          }
                                          host.replaceUIPage(PhoneAccountActivity.UiPage.ACCOUNT_PROTECT.ordinal(), true, bundle);
                                      }

                                      @Override
                                      public void onFailed(String code, String reason) {
                                          if (isAdded()) {
                                              host.dismissLoadingBar();
                                              handler.sendEmptyMessage(2);
                                              showToastAndReset(reason, code);
                                          }
                                      }

                                      @Override
                                      public void onNetworkError() {
                                          host.dismissLoadingBar();
                                          PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                                      }
                                  }, DeviceManager.getInstance().getSelectedDevice(),
                phoneNumber, verifyCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToCode(actionCode))
        );
    }

    /**
     * Mirrors offlineDevice for the trusted-device list. It deletes the selected device, prunes it
     * from the cached trust info when present, and replaces the page with the trust-device list.
     */
    private void deleteDevice() {
        DeviceRequests.delTrustDevice(new NetworkCallback() {
                                          @Override
                                          public void onSuccess() {
                                              host.dismissLoadingBar();
                                              AccountHelper.hideSoftInput(host);
                                              PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_delete_device_success);
                                              DeviceManager.getInstance().setState(0);
                                              Bundle bundle = new Bundle();
                                              OnlineDeviceInfo trustDeviceInfo = DeviceManager.getInstance().getTrustDeviceInfo();
                                              if (trustDeviceInfo != null) {
                                                  trustDeviceInfo.devices.remove(DeviceManager.getInstance().getSelectedDevice());
                                                  bundle.putBoolean("isNeedRefreshData", false);
                                              } else {
                                                  bundle.putBoolean("isNeedRefreshData", true);
                                              }
                                              host.replaceUIPage(PhoneAccountActivity.UiPage.TRUST_DEVICE.ordinal(), true, bundle);
                                          }

                                          @Override
                                          public void onFailed(String code, String reason) {
                                              if (isAdded()) {
                                                  host.dismissLoadingBar();
                                                  handler.sendEmptyMessage(2);
                                                  showToastAndReset(reason, code);
                                              }
                                          }

                                          @Override
                                          public void onNetworkError() {
                                              host.dismissLoadingBar();
                                              PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                                          }
                                      }, DeviceManager.getInstance().getSelectedDevice(),
                phoneNumber, verifyCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToCode(actionCode))
        );
    }

    /**
     * Runs two requests in sequence. First it logs in with the prefetched account's token and the
     * code. Then it sends the returned value, cast to a String auth cookie, through
     * presenter.sendCode. The device state is reset to 0 as soon as the first request succeeds.
     */
    private void loginByAccountOther() {
        final AccountPresenter presenter = new AccountPresenter();
        presenter.login(LoginManager.getInstance().getPrefetchConfig().token, verifyCode, areaCode, phoneNumber, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                DeviceManager.getInstance().setState(0);
                String authCookie = (String) o;
                presenter.sendCode(authCookie, new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            AccountInfo.AccountItem prefetchConfig = LoginManager.getInstance().getPrefetchConfig();
                            // The toast names the prefetched account when a config is present.
                            String toastText = String.format(getString(AccountResources.StringRes.psdk_use_account_login), prefetchConfig != null ? prefetchConfig.name : "");
                            PassportSdk.getAccountStore().toast(host, toastText);
                            host.finish();
                        }
                    }

                    @Override
                    public void onFailed(String code, String reason) {
                        host.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        showVerifyError(reason, code);
                    }

                    @Override
                    public void onNetworkError() {
                        host.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailure(Object object) {
                // A non-null failure object is cast to String and toasted with a reset. A null one
                // is treated as a network failure.
                if (object != null) {
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        showToastAndReset((String) object, null);
                    }
                } else {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * True for action codes 2, 3, 4 and 5. It decides between dialog and toast in both the
     * over-limit path of sendCodeCallback and the SMS-delay tips.
     */
    private boolean shouldShowSmsDialog() {
        return actionCode == 4
                || actionCode == 5
                || actionCode == 3
                || actionCode == 2;
    }

    /**
     * Reads the page arguments on a fresh start. Missing phone and area values default to "",
     * while areaName becomes null. Without a Bundle, all fields keep their initial values.
     */
    private void readTransformData() {
        Object object = host.getTransformData();
        if (object != null && object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            areaName = bundle.getString("areaName");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            isBaseLine = bundle.getBoolean("isBaseLine", false);
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone", false);
            // getInt returns 0 for a missing key. In that case, getPingbackPage reports
            // "bn_input_verification" and a completed code runs verifyAndProceed, which binds the
            // phone through the default case of gotoVerifyResult.
            actionCode = bundle.getInt("page_action_vcode");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_verify_code;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.contentView = contentView;

        // A fresh start reads its arguments from the host's transform data. A recreated fragment
        // reads the values it saved itself. "from_second_inspect" is written by
        // onSaveInstanceState along with the others.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            actionCode = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            // getBoolean returns false for a missing key. This key is put into outState by
            // onSaveInstanceState.
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        // The order matters: initViews creates codeInputView, which initPhoneNumber and
        // scheduleRefresh both read.
        initViews();
        initPhoneNumber(savedInstanceState);
        scheduleRefresh();
        reportPageShow();
    }

    /**
     * Opens the keyboard on the current block 100 ms after view setup by posting to that block's
     * view, which gives the layout time to settle.
     */
    private void scheduleRefresh() {
        codeInputView.getCurrentBlock().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountHelper.showSoftInput(codeInputView.getCurrentBlock(), host);
            }
        }, 100L);
    }

    /**
     * Logs every back key. While backConfirmed is false, the key is consumed and a confirm dialog
     * is shown. Its "no wait" button sets backConfirmed and sends a back key again, which this
     * method then lets through by returning false. A detached fragment also consumes the key.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendActFrom("psprt_back", getPingbackPage());
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !backConfirmed) {
            if (!isAdded()) {
                return true;
            }

            AccountDialogs.createConfirmDialog(
                    (Activity) host,
                    host.getString(AccountResources.StringRes.psdk_get_verify_code_back_tip),
                    getString(AccountResources.StringRes.psdk_no_wait),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pingback.sendActFrom("psprt_cncl", getPingbackPage());
                            backConfirmed = true;
                            // Any exception from sendBackKey is only written to the log buffer, so
                            // the dialog click never crashes the page.
                            try {
                                host.sendBackKey();
                            } catch (Exception ex) {
                                LogBuffer.logFormat(getPageName(), "sendBackKey:%s", ex.getMessage());
                            }
                        }
                    },
                    getString(AccountResources.StringRes.psdk_wait_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pingback.sendActFrom("psprt_ok", getPingbackPage());
                        }
                    }
            );
            return true;
        }
        return false;
    }

    /**
     * Request code 1 is the captcha started by changePhoneNumber's retry: RESULT_OK finishes the
     * change through updatePhone, and any other result opens UNDERLOGIN with a failure toast.
     * Request code 2 with RESULT_OK resends the code with the returned token. Other codes are
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String token = data != null ? data.getStringExtra("token") : null;
            updatePhone(token);
        } else if (requestCode == 1) {
            host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
            PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_account_changephone_setfail);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            handler.sendEmptyMessage(1);
            String token = data != null ? data.getStringExtra("token") : null;
            PassportAccountManager.getInstance().sendVerifyCodeWithToken(getBizType(), phoneNumber, areaCode, token, sendCodeCallback);
        }
    }

    /**
     * Fills the code blocks from an externally supplied code through the holder's setCode.
     */
    public void setCodeText(String code) {
        codeInputView.setCode(code);
    }

    /**
     * Handles pasted codes exactly like setCodeText, by passing the text to the holder's setCode.
     */
    public void onSmsCodePasted(String code) {
        codeInputView.setCode(code);
    }
}
