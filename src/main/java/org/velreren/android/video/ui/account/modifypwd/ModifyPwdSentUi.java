/*
 * Page shown after a password-change mail step. It puts the session id into a text, offers a
 * resend link locked by a 60-second countdown, and has a button that opens a mail web address
 * derived from the session id's domain. The countdown is a Handler that posts message 1 once per
 * second and holds the page only weakly; onDestroyView removes the pending ticks. The back key
 * returns to a page chosen by login state and modify-password call type, or finishes the host.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class ModifyPwdSentUi extends BasePhoneAccountPage {

    private TextView emailNameText;
    private TextView resendText;
    private TextView submitText;
    /**
     * Created on the first countdown start and reused by every restart, so only one tick chain
     * exists per page.
     */
    private ResendCountdownHandler countdownHandler;

    @Override
    protected int getLayoutId() {
        return org.velreren.android.video.ui.account.AccountResources.LayoutRes.psdk_modifypwd_sent;
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdSentUI";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initViews();
        // The countdown starts as soon as the view exists, so resend stays disabled for the first
        // minute.
        startResendCountdown();
        this.reportPageShow();
    }

    @Override
    protected String getPingbackPage() {
        return "al_findpwd_input_verification";
    }

    private void initViews() {
        emailNameText = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.AccountResources.IdRes.tv_emailsent_name);
        resendText = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.AccountResources.IdRes.tv_emailsent_resend);
        submitText = (TextView) contentView.findViewById(org.velreren.android.video.ui.account.AccountResources.IdRes.tv_submit);
        // The session id is the sole format argument, and the result is parsed as HTML.
        String emailName = String.format(getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_emailsent_text2), new Object[]{DeviceManager.getInstance().getSessionId()});
        emailNameText.setText(Html.fromHtml(emailName));

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown restarts right after the request is sent, and the failure callback
                // restarts it again, resetting it to 60.
                resendEmail();
                startResendCountdown();
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("go2mil", getPingbackPage());
                String url = getMailLoginUrl(DeviceManager.getInstance().getSessionId());
                AccountHelper.jumpToSysWebview(url);
            }
        });
    }

    private String getMailLoginUrl(String email) {
        String domain="";
        String url="";
        if(TextUtils.isEmpty(email))
            return url;
        String[] arr=email.split("@");
        domain=arr[1];
        if("gmail.com".equals(domain))
            domain="google.com";
        url="http://mail."+domain;
        return url;
    }

    /**
     * Records a pingback, shows the loading bar, and calls PassportApi.sendLogoutRequest with the
     * session id; both callbacks dismiss the bar.
     */
    private void resendEmail() {
        Pingback.sendActFrom("iv_resent", getPingbackPage());
        host.showLoginLoadingBar(host.getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_loading_wait));
        PassportApi.sendLogoutRequest(DeviceManager.getInstance().getSessionId(), new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                handleResendSuccess(aVoid);
            }

            @Override
            public void onFailure(Object object) {
                handleResendFailed(object);
            }

            public void handleResendSuccess(Void aVoid) {
                // The response can arrive after the fragment has been detached, when host and
                // views should not be touched, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
            }

            public void handleResendFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                startResendCountdown();
                // A String failure is shown as the dialog message; null or any other type counts
                // as a timeout, with its own pingback and a network-failure toast.
                if (object != null && object instanceof String) {
                    AccountDialogs.showMessageDialog(host, (String)object, null, "");
                } else {
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    PassportSdk.getAccountStore().toast(host, org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Shows the remaining seconds in the retry text and disables the link until resetResendButton
     * runs.
     */
    private void showResendCountdown(int rest) {
        resendText.setText(host.getString(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_emailsent_retip, new Object[]{rest}));
        resendText.setEnabled(false);
    }

    private void resetResendButton() {
        resendText.setText(org.velreren.android.video.ui.account.AccountResources.StringRes.psdk_modify_pwd_emailsent_resend);
        resendText.setEnabled(true);
    }

    private void startResendCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new ResendCountdownHandler(this);
        }
        countdownHandler.start();
    }

    @Override
    public void onDestroyView() {
        // Drops the queued tick so no countdown update reaches views that no longer exist.
        countdownHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false and are left to the host.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Pingback.sendActFrom("psprt_back", getPingbackPage());
        handleBackPressed();
        return true;
    }

    /**
     * Logged in: type 4 goes to UNDERLOGIN and every other type finishes. Logged out: 1 goes to
     * LOGIN_PHONE, 2 to LOGIN_REPWD, 3 to LOGIN_MAIL, and anything else finishes.
     */
    private void handleBackPressed() {
        int bizType = DeviceManager.getInstance().getModifyPwdCall().type;
        if (PassportSdk.isLoggedIn()) {
            switch (bizType) {
                case 4:
                    host.replaceUIPage(UiPage.UNDERLOGIN.ordinal(), true, null);
                    break;
                default:
                    host.finish();
                    break;
            }
        } else {
            switch (bizType) {
                case 1:
                    host.replaceUIPage(UiPage.LOGIN_PHONE.ordinal(), true, null);
                    break;
                case 2:
                    host.replaceUIPage(UiPage.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    host.replaceUIPage(UiPage.LOGIN_MAIL.ordinal(), true, null);
                    break;
                default:
                    host.finish();
                    break;
            }
        }
    }


    /**
     * A static class with a WeakReference, so queued messages do not keep the page alive. The
     * no-argument Handler constructor binds to the looper of the creating thread, which is the UI
     * thread in onViewCreated or a click.
     */
    private static class ResendCountdownHandler extends Handler {

        private WeakReference<ModifyPwdSentUi> ownerRef;
        private int secondsLeft;

        public ResendCountdownHandler(ModifyPwdSentUi owner) {
            this.ownerRef = new WeakReference<ModifyPwdSentUi>(owner);
        }

        /**
         * Removing pending ticks first stops a restart from running two chains at double speed.
         */
        public void start() {
            removeMessages(1);
            secondsLeft = 60;
            sendEmptyMessage(1);
        }

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // Trace: start sets 60, and the first tick shows 59 and schedules the next one a
                // second later. After 60 ticks the text shows 0; the following tick finds 0,
                // resets the count and re-enables the link.
                if (secondsLeft > 0) {
                    secondsLeft--;
                    ModifyPwdSentUi owner = ownerRef.get();
                    // If the page has been collected, no further tick is scheduled and the chain
                    // ends.
                    if (owner != null) {
                        owner.showResendCountdown(secondsLeft);
                        sendEmptyMessageDelayed(1, 1000L);
                    }
                } else {
                    secondsLeft = 60;
                    ModifyPwdSentUi owner = ownerRef.get();
                    if (owner != null) {
                        owner.resetResendButton();
                    }
                }
            }
        }
    }

}
