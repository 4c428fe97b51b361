/*
 * Runs a phone check in which the user sends a text message from their own phone and the page then
 * asks the server whether it arrived. On entry the page reads the area code, phone number and
 * pageAction from host data or saved state, then asks the server for the recipient number, message
 * body and ticket. The send button opens the device SMS app; on return, onResume starts checking,
 * and so does confirming the check button. Outside the inspect flow a Timer polls the status every
 * five seconds and hands success or timeout to the main thread through UiHandler, after which
 * onCheckSuccess picks a submit call by pageAction. In the inspect flow a single server check
 * leads to onVerifyFinished, which opens the next page chosen by pageAction.
 */
package org.velreren.android.video.ui.account.verify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.InputCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.internal.PasswordEncoder;
import com.iqiyi.passportsdk.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.CountdownDialog;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.inspection.InspectionActions;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;

/**
 * Phone verification using up sms page.
 * 手机号验证通过短信上行进行校验的页面。
 */
public class PhoneVerifyUpSmsPage extends BasePhoneAccountPage implements OnClickListener {
    /**
     * The three tip views are filled by showSmsView: the user's masked number, the message body,
     * and the recipient number.
     */
    private TextView phoneNumberText;
    private TextView phoneNumberText2;
    private TextView phoneNumberText3;
    /**
     * The selected state of sendButton and checkButton blocks repeated taps; error and
     * network-failure paths clear it again.
     */
    private TextView sendButton;
    private TextView checkButton;
    private TextView endTipView;

    /**
     * Created on first use in showProblemDialog and reused after that.
     */
    private ProblemsDialog problemDialog;
    private RelativeLayout mainLayout;
    private RelativeLayout errorLayout;
    /**
     * Polling ticks allowed before a timeout. With the default 6, queries run at 0, 5, 10, 15, 20
     * and 25 seconds, and the seventh tick at 30 seconds reports the timeout, which matches the
     * countdown dialog's 30 seconds. The inspect branch of requestVerifyInfo sets it to 5.
     */
    private int maxCheckCount = 6;
    /**
     * Counts ticks on the Timer thread; startCheckPolling resets it to 0 before each round.
     */
    private int checkCount = 0;
    /**
     * Set once the SMS app has been launched; onResume reads it and clears it, so each launch
     * starts at most one round of polling.
     */
    private boolean smsAppOpened = false;

    /**
     * Built in initTimer with the no-argument Handler constructor, so it uses the Looper of the
     * thread that runs onViewCreated, and Timer-thread messages are handled there.
     */
    private UiHandler uiHandler;

    /**
     * There is one Timer for the whole page life, cancelled in onDestroy. Each round gets a new
     * TimerTask from createPollTask, because a cancelled or already scheduled TimerTask cannot be
     * passed to Timer.schedule again.
     */
    private Timer checkTimer;
    private TimerTask checkTimerTask;
    /**
     * True while a polling round is running. It stops a second round from starting and lets only
     * the first success or timeout be reported.
     */
    private boolean isPolling = false;

    private CountdownDialog countdownDialog;
    LoadingProgressDialog progressDialog;

    /**
     * Filled from the verify-info response. maskedPhone is used as the smsto: recipient, smsBody
     * as the prefilled text, and ticket is sent with every status query.
     */
    String maskedPhone;
    String smsBody;
    String ticket;
    /**
     * Set from the string a successful status query returns, then passed to every submit call.
     */
    private String authCode;

    /**
     * These fields come from readArguments or the saved bundle and are saved again in
     * onSaveInstanceState.
     */
    private String areaCode;
    private String phoneNumber;
    private String email;
    private int pageAction;
    private boolean inspectFlag;
    private boolean fromSecondInspect;

    /**
     * Received in requestSmsCheck's onTextValidated and used by bindWithToken.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_sms_send_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainLayout = view.findViewById(AccountResources.IdRes.sms_main_layout);
        errorLayout = view.findViewById(AccountResources.IdRes.sms_error_layout);
        phoneNumberText = view.findViewById(AccountResources.IdRes.sms_bind_phone_number);
        phoneNumberText2 = view.findViewById(AccountResources.IdRes.sms_bind_phone_number2);
        phoneNumberText3 = view.findViewById(AccountResources.IdRes.sms_bind_phone_number3);
        sendButton = view.findViewById(AccountResources.IdRes.sms_bind_phone_send);
        checkButton = view.findViewById(AccountResources.IdRes.sms_bind_phone_check);
        endTipView = view.findViewById(AccountResources.IdRes.sms_end_tip);

        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        endTipView.setOnClickListener(this);

        // A fresh start reads the host's transform data. A recreated page reads the same keys that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        // Verify info is fetched on every creation, because maskedPhone, smsBody and ticket are
        // not part of the saved state.
        requestVerifyInfo();
        initTimer();
        reportPageShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the inputs are saved; the server-issued message details and authCode are fetched or
        // produced again after recreation.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyUpSMSUI";
    }

    @Override
    protected String getPingbackPage() {
        // The analytics page name depends on pageAction. For 9, the cancelled check comes first,
        // so a login that is both cancelled and finished gives "ol_verification_upsms". Any value
        // not listed gives "upsms".
        if (pageAction == 10) {
            return "al_hriskupsms";
        } else if (pageAction == 4) {
            return "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isCancelled()) {
                return "ol_verification_upsms";
            } else if (LoginManager.getInstance().isFinished()) {
                return "al_verification_upsms";
            } else {
                return "verification_upsms";
            }
        } else if (pageAction == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before polling starts, so later resumes without a new SMS launch do
        // not poll again.
        if (smsAppOpened) {
            smsAppOpened = false;
            startCheckPolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops any further ticks from starting queries or posting to
        // uiHandler once the page is gone; purge removes the cancelled tasks from its queue.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = null;
        }
        // Open dialogs are dismissed so they do not outlive the page's window.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void readArguments() {
        Object transformData = host.getTransformData();
        // The instanceof test already rules out null. If the data is missing or is not a Bundle,
        // the fields keep their defaults, and requestVerifyInfo then shows the error view because
        // the phone fields are empty.
        if (transformData != null && transformData instanceof Bundle) {
            Bundle arguments = (Bundle) transformData;
            areaCode = arguments.getString("areaCode", "");
            phoneNumber = arguments.getString("phoneNumber", "");
            inspectFlag = arguments.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = arguments.getInt("page_action_vcode");
            email = arguments.getString("email");
            fromSecondInspect = arguments.getBoolean("from_second_inspect");
        }
    }

    // request for related information of sms
    private void requestVerifyInfo() {
        // When transform data is present it overrides the fields again, including values restored
        // from saved state. Missing keys become null here rather than "", and email is not read.
        Bundle bundle = (Bundle) host.getTransformData();
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }

        // Without both an area code and a number nothing can be requested, so the retry view is
        // shown instead.
        if (StringUtils.isEmpty(areaCode) || StringUtils.isEmpty(phoneNumber)) {
            showErrorView();
            return;
        }
        // getString and the host loading bar need the page to be attached, so nothing is requested
        // from a detached page.
        if (isAdded()) {
            host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
            UpSmsInfoCallback callback = new UpSmsInfoCallback(this);
            // The inspect flow uses its own endpoint and an inline callback; the other flow passes
            // the biz type and hands the response to UpSmsInfoCallback.
            if (inspectFlag) {
                maxCheckCount = 5;
                PassportApi.getInspectUpSmsInfo(phoneNumber, areaCode, new ResponseCallback<UserInfo2>() {
                    @Override
                    public void onSuccess(UserInfo2 userInfo) {
                        handleUserInfo(userInfo);
                    }

                    public void handleUserInfo(UserInfo2 userInfo) {
                        if (isAdded()) {
                            // In this response, nickname supplies the recipient, avatar the
                            // message body and phone the ticket.
                            maskedPhone = userInfo.getNickname();
                            smsBody = userInfo.getAvatar();
                            ticket = userInfo.getPhone();
                            // All three values must be non-empty to show the send view; if any is
                            // missing the error view appears and the user can tap it to retry.
                            boolean valid = !(StringUtils.isEmpty(maskedPhone)
                                    || StringUtils.isEmpty(smsBody)
                                    || StringUtils.isEmpty(ticket));
                            if (valid) {
                                showSmsView();
                                host.dismissLoadingBar();
                            } else {
                                showErrorView();
                                host.dismissLoadingBar();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object result) {
                        // Failure shows the retry view; the isAdded guard skips the UI work once
                        // the page has been detached.
                        if (isAdded()) {
                            showErrorView();
                            host.dismissLoadingBar();
                        }
                    }
                });
            } else {
                PassportApi.getUpSmsInfo(getBizType(), phoneNumber, areaCode, callback);
            }
        }
    }

    private void initTimer() {
        // The handler is created before any polling can start, because the poll task posts to
        // uiHandler from the Timer thread.
        uiHandler = new UiHandler(this);
        checkTimer = new Timer();
        initDialogs();
    }

    private void initDialogs() {
        progressDialog = new LoadingProgressDialog(host);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setLoadingStyle(true);
        progressDialog.setMessage(getString(AccountResources.StringRes.psdk_sms_checking_message));
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, and its key listener returns true for every key,
        // including back, so only a submit callback or dismissAllDialogs can close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        progressDialog.setMessage(getString(AccountResources.StringRes.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(host);
        // The countdown lasts 30 seconds, the same as the default polling window of six
        // five-second ticks.
        countdownDialog.setCountdownSeconds(30);
        countdownDialog.setMessage(getString(AccountResources.StringRes.psdk_sms_checking_message_countdown));
    }

    private String getMaskedPhone() {
        // Built from the user's own areaCode and phoneNumber, which is not the same as the
        // maskedPhone field that holds the recipient.
        return AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
    }

    final void showSmsView() {
        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // The formatted tips go through Html.fromHtml, so the string resources may contain markup
        // around the inserted values.
        String formatPhone = getMaskedPhone();
        String tipsText1 = String.format(getString(AccountResources.StringRes.psdk_sms_bind_phone_number), formatPhone);
        String tipsText2 = String.format(getString(AccountResources.StringRes.psdk_sms_bind_phone_number2), smsBody);
        String tipsText3 = String.format(getString(AccountResources.StringRes.psdk_sms_bind_phone_number3), maskedPhone);

        phoneNumberText.setText(Html.fromHtml(tipsText1));
        phoneNumberText2.setText(Html.fromHtml(tipsText2));
        phoneNumberText3.setText(Html.fromHtml(tipsText3));
    }

    final void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    private void startCheckPolling() {
        // The inspect flow makes one direct server check instead of polling.
        if (inspectFlag) {
            checkVerifyState();
        } else {
            // The isPolling guard keeps a second tap or resume from scheduling a second task while
            // a round is running.
            if (!isPolling) {
                countdownDialog.show();
                checkCount = 0;
                createPollTask();
                isPolling = true;
                // With a delay of 0 the first query runs at once, and later ones follow every 5000
                // ms on the Timer thread.
                checkTimer.schedule(checkTimerTask, 0L, 5000L);
            }
        }
    }

    // Verifies the up sms once in the inspect flow.
    private void checkVerifyState() {
        if (isAdded()) {
            host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
            // The phone number is encoded with PasswordEncoder before it is sent; on success,
            // onVerifyFinished moves on to the next page according to pageAction.
            PassportApi.checkInspectUpSms(PasswordEncoder.encode(phoneNumber), new NetworkCallback() {
                @Override
                public void onSuccess() {
                    onVerifyFinished();
                }

                @Override
                public void onFailed(String code, String msg) {
                    // On failure the code is sent to analytics, and showError picks the dialog
                    // based on its prefix.
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        Pingback.sendPsprt(getPingbackPage(), new String[]{code});
                        showError(code);
                    }
                }

                @Override
                public void onNetworkError() {
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    host.dismissLoadingBar();
                }
            });
        }
    }

    /**
     * Runs on the main thread through UiHandler once a status query succeeds. The countdown
     * closes, then pageAction 9 submits with the account biz type, 3 submits through verifyPhone,
     * and any other value goes through submitVerifyRequest.
     */
    public void onCheckSuccess() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (pageAction == 9) {
            submitSmsCodeWithAccount();
        } else if (pageAction == 3) {
            submitSmsCode();
        } else {
            submitVerifyRequest();
        }
    }

    private void submitSmsCode() {
        if (progressDialog != null) {
            progressDialog.show();
        }

        // All three outcomes are forwarded to the shared networkCallback, so this path finishes,
        // fails and retries the same way as the token path.
        PassportAccountManager.getInstance().verifyPhone(areaCode, phoneNumber, authCode, new NetworkCallback() {
            @Override
            public void onSuccess() {
                networkCallback.onSuccess();
            }

            @Override
            public void onFailed(String error_code, String error) {
                networkCallback.onFailed(error_code, error);
            }

            @Override
            public void onNetworkError() {
                networkCallback.onNetworkError();
            }
        });
    }

    private void submitSmsCodeWithAccount() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The arguments here are in the order areaCode, authCode, phoneNumber, which differs from
        // the order used by verifyPhone above.
        PassportAccountManager.getInstance().verifyPhoneWithBizType(areaCode, authCode, phoneNumber, getBizType(),
                new VerifySmsCodeCallback(this));
    }

    private void dismissAllDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes both dialogs, then chooses the message. Codes starting with P00182 or P00180 show the
     * text after the first '#'; for example "P00182#Try later" has '#' at index 6 and shows "Try
     * later". Without a '#', indexOf returns -1 and substring(0) shows the whole code. Any other
     * code, including null from a timeout, shows a fixed message whose OK button resets both
     * buttons and fetches fresh verify info.
     */
    public void showError(final String error) {
        dismissAllDialogs();

        if (!TextUtils.isEmpty(error) && (error.startsWith("P00182") || error.startsWith("P00180"))) {
            int index = error.indexOf("#");
            AccountDialogs.showSilentOkDialog(host, error.substring((index + 1)), null);

        } else {
            AccountDialogs.showNonCancelableDialog(host, getString(AccountResources.StringRes.psdk_sms_check_fail_tips),
                    getString(AccountResources.StringRes.psdk_btn_OK), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendButton.setSelected(false);
                            checkButton.setSelected(false);
                            if (error != null) {
                                Pingback.sendPsprt(getPingbackPage(), error, "1/1");
                            }

                            // 重新请求上行短信信息
                            requestVerifyInfo();
                        }
                    });
        }
    }

    /**
     * create timed request task.
     * 创建定时请求
     */
    public void createPollTask() {
        // Runs on the Timer thread. Ticks 1 to maxCheckCount each start an asynchronous status
        // query. The next tick posts the timeout message (what 1), cancels the task and clears
        // isPolling; the isPolling check makes sure the timeout is posted at most once.
        checkTimerTask = new TimerTask() {
            @Override
            public void run() {
                checkCount++;
                if (checkCount > maxCheckCount) {
                    if (isPolling) {
                        Message message = new Message();
                        message.what = 1;
                        uiHandler.sendMessage(message);
                        cancel();
                        isPolling = false;
                        LogBuffer.log("PhoneVerifyUpSMSUI", "check message finish");
                    }
                } else {
                    LogBuffer.log("PhoneVerifyUpSMSUI", "check message");
                    querySmsStatus();
                }
            }
        };
    }

    // query status of sms.
    // 请求短信接收结果
    private void querySmsStatus() {
        // The biz type is sent as a string and the phone number is encoded; the ticket from the
        // verify-info response ties the query to the message the user was asked to send.
        PassportApi.checkUpSmsStatus(getBizType() + "", PasswordEncoder.encode(phoneNumber), areaCode, "1",
                ticket, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String mobileCode) {
                        handleSmsStatus(mobileCode);
                    }

                    public void handleSmsStatus(String mobileCode) {
                        // Queries run asynchronously, so a reply can arrive after a timeout or
                        // after an earlier success; the isPolling check drops those late replies.
                        // The first reply saves authCode, posts what -1, and cancels the task so
                        // no further ticks run.
                        if (isPolling) {
                            authCode = mobileCode;

                            Message message = new Message();
                            message.what = -1;
                            uiHandler.sendMessage(message);
                            checkTimerTask.cancel();
                            checkTimerTask = null;
                            isPolling = false;
                            LogBuffer.log("PhoneVerifyUpSMSUI", "check message success");
                        }
                    }

                    @Override
                    public void onFailure(Object object) {
                        // A failed query only logs, and the next tick asks again until the count
                        // runs out.
                        LogBuffer.log("PhoneVerifyUpSMSUI", "check message fail");
                    }
                });
    }

    private void onVerifyFinished() {
        // Chooses the next step by pageAction: 8 or 11 go to password change, and 6 sets the main
        // device. 7 or 2 either bind through InspectionActions when the page came from a second
        // inspection, or open the change-phone or bind-phone page. 15, 16 and 17 go to the logout
        // page. Any other value takes no action.
        if (pageAction == 8 || pageAction == 11) {
            host.dismissLoadingBar();
            goToModifyPwd();

        } else if (pageAction == 6) {
            InspectionActions.setMainDevice(host, pageAction, phoneNumber, areaCode, email, false,
                    getPingbackPage());

        } else if (pageAction == 7 || pageAction == 2) {
            if (fromSecondInspect) {
                InspectionActions.bindPhone(host, phoneNumber, areaCode, pageAction, false, getPingbackPage());
            } else {
                host.dismissLoadingBar();
                if (pageAction == 7) {
                    goToChangePhone();
                } else if (pageAction == 2) {
                    goToBindPhone();
                }
            }
        } else if (pageAction == 15 || pageAction == 17 || pageAction == 16) {
            goToLogoutPage(pageAction);
        }
    }

    private void goToLogoutPage(int pageAction) {
        Bundle bundle = new Bundle();
        // from_second_inspect is always true for the logout page, and pageAction is passed through
        // so that page knows which of 15, 16 or 17 led there.
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("page_action_vcode", pageAction);
        host.replaceUIPage(PhoneAccountActivity.UiPage.ACCOUNT_LOGOUT_PAGE.ordinal(), true, bundle);
    }

    private void goToBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // Bind phone is opened on top of this page with openUIPage, while change phone and the
        // other destinations replace it.
        host.openUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void goToChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), bundle);
    }

    private void goToModifyPwd() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        // Passes phoneNumber and areaCode so the password page works on the number that was just
        // verified.
        host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    // Map actionId to bizId.
    private int getBizType() {
        // The biz type sent with every request comes from pageAction through LoginTypeMapper.
        return LoginTypeMapper.mapLoginTypeToCode(pageAction);
    }

    private void submitVerifyRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        requestSmsCheck();
    }

    // Handles the result of the phone verification.
    final void handleVerifyResult() {
        VerifyPhoneResult result = LoginManager.getInstance().getVerifyPhoneResult();
        if (result.bindStatus == 0 && result.accountStatus == 1) {
            if (PassportSdk.isLoggedIn()) {
                PassportAccountManager.getInstance().loginOrRegister(true, areaCode, phoneNumber, authCode, "", networkCallback);
            } else {
                if (result.pwdStatus == 1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    goToSettingPwd();

                } else {
                    PassportAccountManager.getInstance().loginOrRegister(true, areaCode, phoneNumber, authCode, "", networkCallback);
                }
            }
        } else if (result.bindStatus == 0 && result.accountStatus == 0) {
            PassportAccountManager.getInstance().bindPhone(areaCode, phoneNumber, authCode, new BindPhoneCallback(this));

        } else if (result.bindStatus == 1 && result.accountStatus == 0) {
            showPhoneChoiceDialog();

        } else if (result.bindStatus == 1 && result.accountStatus == 1) {
            PassportAccountManager.getInstance().confirmPhoneBinding(areaCode, phoneNumber, authCode, new ConfirmBindingCallback(this));
        }
    }

    /**
     * Offers three actions and a cancel. Each action shows the progress dialog, then calls the
     * account manager with a BaseSmsCallback, so failures are handled the same way everywhere. The
     * local maskedPhone hides the field of the same name here.
     */
    private void showPhoneChoiceDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final String maskedPhone = LoginManager.getInstance().getVerifyPhoneResult().maskedPhone;
        final String phoneSuffix = LoginManager.getInstance().getVerifyPhoneResult().phoneSuffix;

        AccountDialogs.showVerificationDialog(host,
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_text), phoneSuffix),
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_btn1),
                        maskedPhone, phoneSuffix),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        // The first choice confirms the binding; on success it shows a toast and
                        // closes the host.
                        PassportAccountManager.getInstance().confirmPhoneBinding(areaCode, phoneNumber, authCode, new BaseSmsCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_login_success);
                                    host.finish();
                                }
                            }
                        });
                    }
                },
                String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_btn2), phoneSuffix),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        // The second choice logs in with the phone's existing binding and ends the
                        // same way.
                        PassportAccountManager.getInstance().loginWithBoundPhone(areaCode, phoneNumber, authCode, new BaseSmsCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_login_success);
                                    host.finish();
                                }
                            }
                        });
                    }
                },
                getString(AccountResources.StringRes.psdk_verification_phone_choice_btn3),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        // The third choice rebinds the phone. On success a confirm dialog follows,
                        // and when the exit dialog is dismissed a poll state of 2 opens personal
                        // info; otherwise a retry count of 0 replaces this page with the logged-in
                        // page, and anything else closes the host.
                        PassportAccountManager.getInstance().rebindPhone(areaCode, phoneNumber, authCode, new BaseSmsCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    AccountDialogs.createConfirmDialog((Activity) host,
                                            (CharSequence) String.format(getString(AccountResources.StringRes.psdk_verification_phone_choice_confirm),
                                                    maskedPhone),
                                            getString(AccountResources.StringRes.psdk_btn_cancel), (OnClickListener) null,
                                            getString(AccountResources.StringRes.psdk_btn_OK), (OnClickListener) new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    LoginManager.getInstance().setCancelled(false);
                                                    AccountDialogs.showExitConfirmDialog(host,
                                                            getString(AccountResources.StringRes.psdk_verification_phone_comple_text1),
                                                            new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    if (LoginManager.getInstance()
                                                                            .getPollState() == 2) {
                                                                        host.openUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO
                                                                                .ordinal());

                                                                    } else {
                                                                        if (LoginManager.getInstance()
                                                                                .getRetryCount() == 0) {
                                                                            host.replaceUIPage(PhoneAccountActivity
                                                                                    .UiPage.UNDERLOGIN.ordinal(),
                                                                                    true, null);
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
                isSpecialCode(),
                getString(AccountResources.StringRes.psdk_btn_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the host without changing the account.
                        host.finish();
                    }
                });
    }

    private boolean isSpecialCode() {
        // Returns true only when the login source equals "208" or "218"; the result is passed to
        // the choice dialog.
        String s = LoginManager.getInstance().getLoginFrom();
        if ("208".equals(s)
                || "218".equals(s)) {
            return true;
        }
        return false;
    }

    private void goToSettingPwd() {
        // Hides the keyboard before the page is replaced; authCode is handed over so the password
        // page can finish the registration.
        AccountHelper.hideSoftInput(host);
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("authCode", authCode);
        host.replaceUIPage(PhoneAccountActivity.UiPage.SETTING_PWD.ordinal(), true, bundle);
    }

    private void requestSmsCheck() {
        // Sends the SMS code for checking. onTextValidated passes on a token for binding, onText
        // reports an error through showError, and onWarning closes the dialogs and shows the
        // device warning. onStart is handled like a network failure: buttons reset and the retry
        // view appears.
        PassportSdk.verifySmsCode(getBizType(), areaCode, phoneNumber, authCode, new InputCallback() {
            @Override
            public void onTextValidated(String result, boolean boo) {
                if (isAdded()) {
                    token = result;
                    bindWithToken();
                }
            }

            @Override
            public void onText(String text) {
                if (isAdded()) {
                    showError(text);
                }
            }

            @Override
            public void onWarning(String text) {
                if (isAdded()) {
                    dismissAllDialogs();
                    AccountDialogs.showUnproDeviceLoginDialog(host, text, getPingbackPage());
                }
            }

            @Override
            public void onStart() {
                if (isAdded()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    sendButton.setSelected(false);
                    checkButton.setSelected(false);
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    showErrorView();
                }
            }
        });
    }

    private void bindWithToken() {
        // Completes through the shared networkCallback, the same as the other submit paths.
        PassportSdk.verifyPhoneWithToken(areaCode, phoneNumber, token, networkCallback);
    }

    @Override
    public void onClick(View v) {
        // Tapping the error view hides it and fetches the verify info again.
        if (v.getId() == AccountResources.IdRes.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            requestVerifyInfo();

        } else if (v.getId() == AccountResources.IdRes.sms_bind_phone_send) {
            // The selected state makes this run once per error cycle; only showError or a network
            // failure clears it again.
            if (!sendButton.isSelected()) {
                sendButton.setSelected(true);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri
                        .parse("smsto:" + maskedPhone));
                smsIntent.putExtra("sms_body", smsBody);
                // The SMS app is started only if some activity can handle the intent. smsAppOpened
                // is still set if startActivity throws, so returning to the page starts polling
                // anyway. The analytics event is sent whether or not an app was found.
                if (smsIntent.resolveActivity(host.getPackageManager()) != null) {
                    try {
                        startActivity(smsIntent);
                    } catch (Exception ex) {
                        LogBuffer.logFormat("PhoneVerifyUpSMSUI", "startActivity:%s", ex.getMessage());
                    }
                    smsAppOpened = true;
                }
                Pingback.sendActFrom("send_immediat", getPingbackPage());
            }

        } else if (v.getId() == AccountResources.IdRes.sms_bind_phone_check) {
            // Confirming the dialog marks the button as selected and starts checking; cancel only
            // sends an analytics event.
            if (!checkButton.isSelected()) {
                String sb_my = getString(AccountResources.StringRes.psdk_sms_confirm_tips);
                AccountDialogs.createConfirmDialog((Activity) host, (CharSequence) sb_my,
                        getString(AccountResources.StringRes.psdk_btn_cancel),
                        (OnClickListener) new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Pingback.sendActFrom("sxdx_fbjts_qx", "sxdx_fbjts");
                            }
                        },
                        getString(AccountResources.StringRes.psdk_btn_OK),
                        (OnClickListener) new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkButton.setSelected(true);

                                startCheckPolling();
                                Pingback.sendActFrom("sxdx_fbjts_qr", "sxdx_fbjts");
                            }
                        });
                Pingback.sendActFrom("send_already", getPingbackPage());
            }

        } else if (v.getId() == AccountResources.IdRes.sms_end_tip) {
            showProblemDialog();
        }
    }

    private void showProblemDialog() {
        // Built and wired on the first tap only; later taps show the same dialog again.
        if (problemDialog == null) {
            problemDialog = new ProblemsDialog(host);
            problemDialog.setProblems(host.getResources().getStringArray(
                    AccountResources.ArrayRes.psdk_account_problems_verify4));
            problemDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView,
                                        View view, int which, long id) {
                    problemDialog.dismiss();
                    // Item 0 opens the appeal flow when it is enabled and online service
                    // otherwise; item 1 opens online service; any other index only closes the
                    // dialog.
                    switch (which) {
                        case 0:
                            Pingback.sendActFrom("psprt_appeal", getPingbackPage());
                            if (AccountHelper.isAppealSysOpen()) {
                                AccountHelper.sendTransitionAction();
                            } else {
                                PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
                            }
                            break;
                        case 1:
                            Pingback.sendActFrom("psprt_help", getPingbackPage());
                            PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        problemDialog.show();
    }

    /**
     * The page is held through a WeakReference, so messages still queued from the Timer do not
     * keep a destroyed page in memory; if the page has been collected, the message is dropped.
     * what -1 means success, and 1 or any other value shows the generic error with a null code.
     */
    private static class UiHandler extends Handler {
        private WeakReference<PhoneVerifyUpSmsPage> pageRef = null;

        public UiHandler(PhoneVerifyUpSmsPage clazz) {
            pageRef = new WeakReference<PhoneVerifyUpSmsPage>(clazz);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PhoneVerifyUpSmsPage clazz = pageRef.get();
            if (clazz != null) {
                switch (message.what) {
                    // Send a request for sms received successfully.
                    case -1:
                        clazz.onCheckSuccess();
                        break;
                    // Time out of query, prompting users to re-send.
                    case 1:
                        clazz.showError((String) null);
                        break;
                    default:
                        clazz.showError((String) null);
                        break;
                }
            }
        }
    }

    /**
     * Shared result handler for verifyPhone, loginOrRegister and verifyPhoneWithToken. On success
     * it sends the analytics event for pageAction 10, 4 or 3 (even when detached), then closes the
     * progress dialog and the host.
     */
    NetworkCallback networkCallback = new NetworkCallback() {
        @Override
        public void onSuccess() {
            if (pageAction == 10) {
                Pingback.sendAct("al_hriskupsms_lgnok");
            } else if (pageAction == 4) {
                Pingback.sendAct("mbaupsmslgnok");
            } else if (pageAction == 3) {
                Pingback.sendAct("psprt_xsbupsmsok");
            }

            if (isAdded()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                host.finish();
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            if (isAdded()) {
                // P00183 closes the progress dialog and shows the server message without resetting
                // the buttons. All other codes go through showError.
                if ("P00183".equals(code)) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AccountDialogs.showSilentOkDialog(host, msg, null);
                } else {
                    // Every other code is sent to analytics and then goes through showError.
                    Pingback.sendPsprt(getPingbackPage(), new String[]{code});
                    showError(code);
                }
            }
        }

        @Override
        public void onNetworkError() {
            // A network error clears both button states so the user can send and check again, and
            // shows the retry view.
            if (isAdded()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                sendButton.setSelected(false);
                checkButton.setSelected(false);
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                showErrorView();
            }
        }
    };

    /**
     * Subclasses supply only onSuccess. Failures and network errors are handled like
     * networkCallback, except that P00183 gets no special case and goes through showError like any
     * other code.
     */
    abstract class BaseSmsCallback implements NetworkCallback {
        @Override
        public void onFailed(String code, String msg) {
            if (isAdded()) {
                Pingback.sendPsprt(getPingbackPage(), new String[]{code});
                showError(code);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                sendButton.setSelected(false);
                checkButton.setSelected(false);
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                showErrorView();
            }
        }
    }
}
