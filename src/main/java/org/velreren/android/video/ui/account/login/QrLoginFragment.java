/*
 * Shows a login QR code and waits for another device to scan and confirm it. Each cycle asks the
 * server for a code, loads its image, then polls every 2 seconds for a login token; when a token
 * arrives the page logs in with it and moves on. A single Handler in refreshHandler carries both
 * the 60-second refresh and the 2-second poll, so cancelTimers stops both at once. onResume starts
 * a cycle and onPause stops it. The flags qrExpired, scanSucceeded and firstSuccessReport are
 * shared between the callbacks: an expired code becomes tappable, and a reported scan swaps in the
 * success layout and keeps the automatic refresh from replacing the code.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;

public class QrLoginFragment extends BaseLoginPage implements View.OnClickListener {

    protected String authCode;

    /**
     * Passed as the second argument of PassportApi.getToken on every code request; this class
     * reads it but never assigns it.
     */
    protected String token;

    private PDraweeView qrImageView;

    private ImageView refreshImageView;

    private TextView tipView;

    private TextView helpView;

    private OtherWayView otherWayView;

    /**
     * Created only in showQrCode once a code image is on screen, and set to null by cancelTimers.
     * scheduleRefresh and startPolling do nothing while it is null, so a poll callback that tries
     * to re-post after cancelTimers stops there.
     */
    private Handler refreshHandler;

    /**
     * Set to true when either the token request or the image load fails; tapping the image
     * requests a new code only while this is true.
     */
    private boolean qrExpired;

    /**
     * Limits the psprt_qrcode pingback to the first image shown during this fragment instance's
     * life.
     */
    private boolean firstQrShow = true;

    /**
     * Set when a poll reports the code as scanned. It blocks the 60-second refresh and switches
     * getPingbackPage to qr_login_ok.
     */
    private boolean scanSucceeded = false;

    /**
     * Makes the scan pingback fire once per scan; back-to-scan resets it to true.
     */
    private boolean firstSuccessReport = true;

    private PLinearLayout qrScanSuccessLayout;

    private PRelativeLayout qrLayout;

    private PTextView backToScanView;

    /**
     * Subclass hook. requestQrCode maps 2 to request type 1 and any other value to 0, and
     * buildQrLoginUri receives the raw value.
     */
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        // Sets the account name as a side effect each time the layout id is read.
        LoginManager.getInstance().setAccountName("LoginByQRCodeUI");
        return AccountResources.LayoutRes.psdk_login_qr;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initViews();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(host.getIntent(),
                LoginManager.getInstance().getLoginAction());
        reportPageShow();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts over with a fresh code, because onPause already cancelled the
        // refresh and poll of the previous one.
        requestQrCode();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending refresh and poll runnables, so no request is made while the page is
        // paused.
        cancelTimers();
    }

    public void initViews() {
        final TextView agreement = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        AccountHelper.setDefaultProtocol(host, agreement);

        qrImageView = (PDraweeView) contentView.findViewById(AccountResources.IdRes.iv_qrlogin);
        refreshImageView = (ImageView) contentView.findViewById(AccountResources.IdRes.iv_qrlogin_refresh);
        tipView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_qrlogin_tip);
        qrLayout = (PRelativeLayout) contentView.findViewById(AccountResources.IdRes.pr_qr);
        qrScanSuccessLayout = (PLinearLayout) contentView.findViewById(AccountResources.IdRes.pl_qr_scan_success);
        backToScanView = (PTextView) contentView.findViewById(AccountResources.IdRes.tv_back_to_scan);
        backToScanView.setOnClickListener(this);

        qrImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on a live code is ignored; only a failed load or request makes the image
                // act as a retry button.
                if (qrExpired) {
                    Pingback.sendActFrom("psprt_qrcodechg", getPingbackPage());
                    requestQrCode();
                }
            }
        });

        // getPageName returns this constant in this class, so the branch always runs here. A
        // subclass that overrides getPageName skips the help and other-way setup, and helpView and
        // otherWayView stay null.
        if ("LoginByQRCodeUI".equals(getPageName())) {
            helpView = (TextView) contentView.findViewById(AccountResources.IdRes.tv_help);
            if (PassportSdk.getSdkConfig().isShowHelpFeedback()) {
                helpView.setOnClickListener(this);
            } else {
                helpView.setVisibility(View.GONE);
            }

            otherWayView = (OtherWayView) contentView.findViewById(AccountResources.IdRes.other_way_view);
            otherWayView.setFragment(this);
            addRegisterButton();
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == AccountResources.IdRes.tv_help) {
            Pingback.sendActFrom("psprt_help", getPingbackPage());
            PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
        } else if (vId == AccountResources.IdRes.tv_back_to_scan) {
            Pingback.sendActFrom("psprt_qragain", getPingbackPage());
            scanSucceeded = false;
            firstSuccessReport = true;
            LoginManager.getInstance().setNeedBind(false);
            cancelTimers();
            qrScanSuccessLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            requestQrCode();
        }
    }

    private void showRefreshAnimation() {
        refreshImageView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(host,
                AccountResources.AnimRes.psdk_phone_account_vcode_refresh_anim);
        refreshImageView.setAnimation(animation);
        refreshImageView.startAnimation(animation);
    }

    private void hideRefreshAnimation() {
        refreshImageView.clearAnimation();
        refreshImageView.setVisibility(View.GONE);
    }

    /**
     * Clears expiry and cancels the old timers before asking for a new code, so a refresh or poll
     * of the previous code cannot fire while the new one loads.
     */
    private void requestQrCode() {
        qrExpired = false;

        cancelTimers();
        showRefreshAnimation();

        qrImageView.setImageResource(AccountResources.DrawableRes.psdk_qrlogin_bg);
        tipView.setVisibility(View.INVISIBLE);

        // Example: getLoginType() 2 gives request type 1; the default 0 gives 0.
        int loginType = 0;
        if (getLoginType() == 2) {
            loginType = 1;
        }
        PassportApi.getToken(loginType, token, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                loadQrImage((String) data);
            }

            public void loadQrImage(final String code) {
                // The server can answer after the fragment is detached; returning here avoids
                // touching host or views.
                if (!isAdded()) {
                    return;
                }

                qrImageView
                        .loadImage(PassportUserUtils.buildQrLoginUri("240", code, getLoginType()),
                                new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        hideRefreshAnimation();
                                        // Timers start only after the image is displayed, so the
                                        // 60 seconds and the polling count from when the user can
                                        // actually see the code.
                                        showQrCode(code);

                                        if (firstQrShow) {
                                            Pingback.sendActFrom("psprt_qrcode", getPingbackPage());
                                            firstQrShow = false;
                                        }
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // Expiry is recorded before the isAdded check, so the flag
                                        // is correct even if the fragment was detached meanwhile.
                                        qrExpired = true;
                                        if (!isAdded()) {
                                            return;
                                        }
                                        qrImageView.setImageResource(AccountResources.DrawableRes.psdk_qrlogin_bg);
                                        hideRefreshAnimation();
                                        LogBuffer.getInstance().append(
                                                throwable == null ? "nul" : throwable.toString());
                                    }
                                });
            }

            @Override
            public void onFailure(Object error) {
                qrExpired = true;
                if (!isAdded()) {
                    return;
                }

                qrImageView.setImageResource(AccountResources.DrawableRes.psdk_qrlogin_bg);
                hideRefreshAnimation();

                // A String error is shown as a server message in a dialog. Any other error, null
                // included, is treated as a network failure, with a toast and a psprt_timeout
                // pingback.
                if (error != null && error instanceof String) {
                    AccountDialogs.showMessageDialog(host, (String)error, null, "");
                } else {
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    PassportSdk.getUiHelper().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void showQrCode(String code) {
        tipView.setVisibility(View.VISIBLE);

        // A new Handler bound to the current thread's Looper. Both runnables post to it, so one
        // removeCallbacksAndMessages call clears them.
        refreshHandler = new Handler();
        scheduleRefresh();
        startPolling(code);
    }

    /**
     * One-shot 60000 ms timer. When it fires, requestQrCode cancels everything, and showQrCode
     * schedules the next refresh for the new code, so refreshes repeat once per displayed code.
     */
    private void scheduleRefresh() {
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // A scanned code stays in place until it is confirmed or the user taps
                    // back-to-scan.
                    if (scanSucceeded) {
                        return;
                    }
                    Pingback.sendActFrom("psprt_qrcodechg", getPingbackPage());
                    requestQrCode();
                }
            }, 60000);
        }
    }

    /**
     * Waits 2000 ms, then asks the server for the auth cookie. Every failure re-posts this method,
     * so polling repeats roughly every 2 seconds plus request time until success, cancelTimers or
     * a null handler.
     */
    private void startPolling(final String code) {
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PassportApi.getAuthCookie(code, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            onLoginReady((String) data);
                        }

                        public void onLoginReady(String data) {
                            // Timers are cancelled before the isAdded check, so a detached
                            // fragment also stops refreshing and polling.
                            cancelTimers();
                            if (!isAdded()) {
                                return;
                            }

                            loginWithToken(data);
                        }

                        @Override
                        public void onFailure(Object error) {
                            if (!isAdded()) {
                                return;
                            }

                            // The code treats P01006 as scanned but not yet confirmed: it swaps to
                            // the success layout, blocks refresh and marks that a bind is needed.
                            // Other errors just keep polling.
                            if (error != null && error instanceof String && "P01006".equals(error)) {
                                qrLayout.setVisibility(View.GONE);
                                qrScanSuccessLayout.setVisibility(View.VISIBLE);

                                scanSucceeded = true;
                                if (firstSuccessReport) {
                                    firstSuccessReport = false;
                                    Pingback.sendAct(getPingbackPage());
                                }

                                LoginManager.getInstance().setNeedBind(true);
                            }
                            // Polling continues after a scan is reported, because confirmation
                            // still has to arrive through onSuccess.
                            startPolling(code);
                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) removes every pending post. Nulling the field makes later
     * scheduleRefresh and startPolling calls no-ops until showQrCode creates a new Handler.
     */
    private void cancelTimers() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    /**
     * Exchanges the polled token for a login session; the loading bar stays up until one of the
     * three callbacks dismisses it.
     */
    private void loginWithToken(String token) {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_login));
        PassportSdk.loginByToken(token, new NetworkCallback() {

            @Override
            public void onSuccess() {
                // The last login way is stored before the isAdded check, so it is recorded even
                // when the page is gone.
                LoginPreferences.setLastLoginWay(getPageName());
                if (!isAdded()) {
                    return;
                }

                host.dismissLoadingBar();
                // The login action al_hriskqr takes priority over the page name. In this class
                // getPageName always returns LoginByQRCodeUI, so the third branch is reached only
                // by a subclass.
                if ("al_hriskqr".equals(LoginManager.getInstance().getLoginAction())) {
                    Pingback.sendAct("al_hriskqr_lgnok");
                } else if ("LoginByQRCodeUI".equals(getPageName())) {
                    Pingback.sendAct("mbaqrlgnok");
                } else if ("PhoneVerifyQRCodeUI".equals(getPageName())) {
                    Pingback.sendAct("psprt_xsbqrok");
                }

                goToNextPage();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }

                host.dismissLoadingBar();

                Pingback.sendPsprt(getPingbackPage(), new String[] { errorCode });
                AccountDialogs.showMessageDialog(host, errorMessage, errorCode, getPingbackPage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }

                host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                PassportSdk.getUiHelper().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    @Override
    protected void goToNextPage() {
        // A missing actionid extra defaults to 1 and leads to the fingerprint guide; only an
        // explicit 0 replaces the page with UNDERLOGIN.
        if (host.getIntent().getIntExtra("actionid", 1) == 0) {
            host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegister((Activity) host);
        }
    }

    @Override
    protected String getPageName() {
        return "LoginByQRCodeUI";
    }

    @Override
    protected String getPingbackPage() {
        // 扫描了二维码 但是没有完成登录
        return scanSucceeded ? "qr_login_ok" : LoginManager.getInstance().getLoginAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // otherWayView is null when the page-name branch in initViews was skipped, hence the guard
        // here and in onDestroy.
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (otherWayView != null) {
            otherWayView.cancelPendingCallbacks();
        }
    }
}
