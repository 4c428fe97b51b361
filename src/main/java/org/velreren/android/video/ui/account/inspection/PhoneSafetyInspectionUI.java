/*
 * Runs an account risk check before a sensitive account action (binding or changing a phone,
 * setting the main device, changing the password) and then either goes on to the target page, asks
 * for verification, or shows a blocked notice. onViewCreated reads the action from arguments or
 * saved state. It either shows the blocked panel at once or starts a spinner, clears stored
 * verification state and requests an environment check while a 3-second timer runs. A counter
 * shared by the timer and the request chain lets finishInspection run once both are done; it picks
 * a level-1, level-2 or level-3 panel from the result. Slider verification pages report back
 * through onActivityResult with request codes 100 to 102, which store the slide token and
 * continue. When the page is shown again with a UI action, handleCurrentStatus reuses the check
 * result cached in LoginManager instead of requesting a new one.
 */
package org.velreren.android.video.ui.account.inspection;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;

/**
 * A page hosted by UIPageActivity whose behaviour is keyed on pageActionVcode. Only the actions 2,
 * 6, 7, 8 and 11 lead to a target page, and -300 shows the blocked panel directly. Verification
 * state lives in the PassportAccountManager and LoginManager singletons, not in this object.
 */
public class PhoneSafetyInspectionUI extends BasePhoneAccountPage {
    // Auth type constants
    private static final int AUTH_TYPE_PHONE_AUTH = 1;
    private static final int AUTH_TYPE_PHONE_AUTH_SECOND = 2;
    private static final int AUTH_TYPE_SLIDE = 3;
    private static final int AUTH_TYPE_PHONE_UP_AUTH = 4;
    private static final int AUTH_TYPE_EMAIL_AUTH = 5;
    private static final int AUTH_TYPE_LOCKED = 8;
    private static final int AUTH_TYPE_EMAIL_SLIDE = 9;

    /**
     * These keys are read by loadArguments and onViewCreated, and written into the bundles passed
     * to the pages this one opens, so both sides must use the same strings.
     */
    private static final String KEY_PAGE_ACTION = "page_action_vcode";
    private static final String KEY_UI_ACTION = "UI_ACTION";

    /**
     * Compared against CheckEnvResult.getLevel(). Level 1 shows a button for the direct action,
     * level 2 dispatches on the auth type to a verification step, and level 3 shows a panel whose
     * only button goes back.
     */
    private static final int INSPECT_LEVEL_1 = 1;
    private static final int INSPECT_LEVEL_2 = 2;
    private static final int INSPECT_LEVEL_3 = 3;

    /**
     * Non-null only while the spinner runs; cancelRotation stops it and sets it back to null.
     */
    private ValueAnimator rotateAnimator;
    private RelativeLayout noNetworkLayout;
    private TextView inspectTitle;
    private TextView inspectButton;
    private RelativeLayout inspectingLayout;
    private RelativeLayout inspectLayout;
    /**
     * Assigned only when the environment check returns code A00000. While it is null,
     * showInspectResult takes the fallback path and reportBack sends nothing.
     */
    private CheckEnvResult inspectResult;
    private ImageView inspectingOuterIcon;
    /**
     * Assigned only in initViews, so the show-level methods test it for null to tell whether the
     * result views are bound yet.
     */
    private ImageView inspectIcon;
    /**
     * Read from arguments or saved state; Bundle.getInt gives 0 when the key is absent, and
     * onViewCreated leaves the page for 0.
     */
    private int pageActionVcode;
    /**
     * Only the values 200 to 204 have an effect, and only when the page is shown again
     * (onHiddenChanged).
     */
    private int uiAction;
    private String phoneNumber;
    private String areaCode;
    private String email;
    /**
     * Shared by the 3-second timer and the network callbacks of one inspection run; see
     * isBothRequestsDone for how two completions are counted.
     */
    private AtomicInteger retryCount = new AtomicInteger();
    /**
     * Set by handleCurrentStatus. After a slider result it suppresses the loading bar, and it is
     * forwarded as from_second_inspect to the verification pages.
     */
    private boolean fromSecondInspect = false;
    /**
     * Passed to PassportApi.submitAuthRequest by sendEmailCode; success means the email code was
     * sent and the email code page opens.
     */
    private NetworkCallback verifyCallback;
    /**
     * Passed to PassportApi.sendVerifyCodeV2 by sendSmsCode; onStart is the sent case and onFinish
     * the over-limit case.
     */
    private LoginCallback smsCallback;

    {
        // Both callbacks start with isAdded() to drop results that arrive after the page is no longer
        // usable, so they never touch host or views in that state.
        verifyCallback = new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                openVerifyEmail();
            }

            @Override
            public void onFailed(String code, String message) {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                // The server error code is logged as a pingback first, then the server message is
                // shown with the same code.
                Pingback.sendPsprt(PhoneSafetyInspectionUI.this.getPingbackPage(), new String[]{code});
                AccountDialogs.showMessageDialog(PhoneSafetyInspectionUI.this.host, message, code, PhoneSafetyInspectionUI.this.getPingbackPage());
            }

            @Override
            public void onNetworkError() {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_timeout", PhoneSafetyInspectionUI.this.getPingbackPage());
                PassportSdk.getAccountStore().toast(PhoneSafetyInspectionUI.this.host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        };

        smsCallback = new LoginCallback() {
            @Override
            public void onStart() {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(PhoneSafetyInspectionUI.this.host, AccountResources.StringRes.psdk_phone_email_register_vcodesuccess);
                AccountHelper.hideSoftInput(PhoneSafetyInspectionUI.this.host);
                // The keyboard is hidden before the SMS code page replaces this one.
                openVerifySms();
            }

            @Override
            public void onFinish() {
                // Shows a confirm dialog whose cancel button only logs a pingback, while the other
                // button switches to the upstream-SMS verification page.
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_P00174", PhoneSafetyInspectionUI.this.getPingbackPage());
                AccountDialogs.createConfirmDialog((Activity) PhoneSafetyInspectionUI.this.host, (CharSequence) PhoneSafetyInspectionUI.this.host.getString(AccountResources.StringRes.psdk_sms_over_limit_tips), PhoneSafetyInspectionUI.this.host.getString(AccountResources.StringRes.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Pingback.sendActFrom("psprt_P00174_1/2", PhoneSafetyInspectionUI.this.getPingbackPage());
                    }
                }, PhoneSafetyInspectionUI.this.host.getString(AccountResources.StringRes.psdk_sms_btn_use_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This click handler has no isAdded check, unlike the callback that
                        // created the dialog.
                        openVerifyUpSms();
                        Pingback.sendActFrom("psprt_P00174_2/2", PhoneSafetyInspectionUI.this.getPingbackPage());
                    }
                });
            }

            @Override
            public void onError(String code, String message) {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                Pingback.sendPsprt(PhoneSafetyInspectionUI.this.getPingbackPage(), new String[]{code});
                AccountDialogs.showMessageDialog(PhoneSafetyInspectionUI.this.host, message, code, PhoneSafetyInspectionUI.this.getPingbackPage());
            }

            @Override
            public void onCancel() {
                // A cancelled send is reported exactly like a network failure: timeout pingback
                // plus retry toast.
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_timeout", PhoneSafetyInspectionUI.this.getPingbackPage());
                PassportSdk.getAccountStore().toast(PhoneSafetyInspectionUI.this.host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        };
    }

    /**
     * Entry point for opening the page in its blocked-notice mode. The -300 action stored in the
     * bundle is the value onViewCreated checks to call showLevel3 without running an inspection.
     */
    public static void openInspectPage(UIPageActivity uiPageActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_ACTION, -300);
        uiPageActivity.openUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_safety_inspection;
    }


    /**
     * Only the five argument fields are saved; inspectResult, fromSecondInspect and the animator
     * are not, so a restored page runs the inspection again.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(KEY_PAGE_ACTION, pageActionVcode);
        bundle.putInt(KEY_UI_ACTION, uiAction);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
    }


    /**
     * Chooses among leaving the page, the blocked panel, or a fresh inspection, based on
     * pageActionVcode.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        contentView = view;
        // A null bundle means first creation, so the values come from the host's transform data
        // rather than saved state.
        if (bundle == null) {
            loadArguments();
        } else {
            pageActionVcode = bundle.getInt(KEY_PAGE_ACTION);
            uiAction = bundle.getInt(KEY_UI_ACTION);
            email = bundle.getString("email");
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
        }
        // An action of 0 means no usable action arrived, so the page closes itself through the
        // host's back key.
        if (pageActionVcode == 0) {
            host.sendBackKey();
        } else if (pageActionVcode == -300) {
            showLevel3();
        } else {
            // These views are looked up here for the inspection flow. initViews looks up the
            // layouts again along with the rest, so showLevel3 and the level-2 views also work
            // when this branch has not run.
            inspectingLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_inspecting);
            noNetworkLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_no_network);
            inspectLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_inspect);
            inspectingOuterIcon = (ImageView) contentView.findViewById(AccountResources.IdRes.iv_inspecting_outer);
            checkInspectStatus();
        }
    }


    /**
     * When the page becomes visible again, arguments are reread because the returning page may
     * have changed the host's transform data. Only UI actions 200 to 204 restart the spinner and
     * continue from the cached result; any other value leaves the page as it was.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadArguments();
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    startRotateAnimation();
                    handleCurrentStatus();
                    break;
            }
        }
    }

    /**
     * If the transform data is not a Bundle, every field keeps its previous value.
     */
    private void loadArguments() {
        Object transformData = host.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            pageActionVcode = bundle.getInt(KEY_PAGE_ACTION);
            uiAction = bundle.getInt(KEY_UI_ACTION, 0);
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            email = bundle.getString("email");
        }
    }

    /**
     * Resets the completion counter before each run, so a retry started from the no-network panel
     * again needs exactly two completions.
     */
    private void checkInspectStatus() {
        retryCount.set(0);
        if (StringUtils.getAvailableNetworkInfo(host) == null) {
            showNoNetwork();
        } else {
            checkAndRequestStatus();
        }
    }

    /**
     * The whole no-network panel is the retry button; each tap checks connectivity again from the
     * start.
     */
    private void showNoNetwork() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInspectStatus();
            }
        });
    }

    /**
     * Cancels any running animator first so two animators never drive the icon. The icon turns
     * from 0 to 360 degrees every 600 ms; a repeat count of -1 is ValueAnimator.INFINITE, so it
     * spins until cancelRotation.
     */
    private void startRotateAnimation() {
        if (!isAdded()) return;
        cancelRotation();
        inspectingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                inspectingOuterIcon.setRotation((Float) valueAnimator.getAnimatedValue());
            }
        });
        rotateAnimator.start();
    }

    /**
     * The delayed runnable counts as one of the two completions, so the result is shown at the
     * later of 3 seconds and the end of the request chain; a fast response still leaves the
     * spinner visible for 3 seconds.
     */
    private void checkAndRequestStatus() {
        startRotateAnimation();
        clearSessionAndFetchInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBothRequestsDone()) {
                    finishInspection();
                }
            }
        }, 3000);
    }

    /**
     * Continues from the check result cached by LoginManager, without a new request. If no result
     * is cached, nothing further happens here.
     */
    private void handleCurrentStatus() {
        fromSecondInspect = true;
        CheckEnvResult cachedResult = LoginManager.getInstance().getLoginInfo();
        if (cachedResult != null) {
            switch (cachedResult.getLevel()) {
                case INSPECT_LEVEL_1:
                    handleUiAction();
                    break;
                case INSPECT_LEVEL_2:
                    handleAccountStatus(cachedResult.getAuthType());
                    break;
                case INSPECT_LEVEL_3:
                    showLevel3();
                    break;
            }
        }
    }

    /**
     * Maps the UI action at level 1 to its target: 200 and 201 the password apply page, 202
     * main-device setup without a loading bar, 203 bind phone, 204 change phone.
     */
    private void handleUiAction() {
        switch (uiAction) {
            case 200:
            case 201:
                openModifyPwdApply();
                return;
            case 202:
                setMainDevice(false);
                return;
            case 203:
                openBindPhone();
                return;
            case 204:
                openChangePhone();
                return;
            default:
                return;
        }
    }

    /**
     * Starts the level-2 verification directly, without showing the panel. Auth types 1, 6 and 7
     * send an SMS code. Types 2 and 3 open the slider page with request codes 0x65 (101) and 0x64
     * (100) when a slide token is stored, and send SMS otherwise. An unknown type reruns the whole
     * inspection.
     */
    private void handleAccountStatus(int authType) {
        String slideToken;
        switch (authType) {
            case AUTH_TYPE_PHONE_AUTH:
            case 6:
            case 7:
                sendSmsCode(false);
                break;
            case AUTH_TYPE_PHONE_AUTH_SECOND:
                slideToken = PassportAccountManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    startVerifyPage(host, LoginTypeMapper.mapLoginTypeToCode(pageActionVcode), 0x65, this, slideToken);
                } else {
                    sendSmsCode(false);
                }
                break;
            case AUTH_TYPE_SLIDE:
                slideToken = PassportAccountManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    startVerifyPage(host, LoginTypeMapper.mapLoginTypeToCode(pageActionVcode), 0x64, this, slideToken);
                } else {
                    sendSmsCode(false);
                }
                break;
            case AUTH_TYPE_PHONE_UP_AUTH:
                // Upstream SMS needs no code to be sent first, so its page opens directly.
                openVerifyUpSms();
                break;
            case AUTH_TYPE_EMAIL_AUTH:
                sendEmailCode(false);
                break;
            case AUTH_TYPE_LOCKED:
                showLevel3();
                break;
            // Email-slide without a slide token falls back to an email code, like the matching
            // button in showLevel2Email, which resends email.
            case AUTH_TYPE_EMAIL_SLIDE:
                slideToken = PassportAccountManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    startVerifyPage(host, LoginTypeMapper.mapLoginTypeToCode(pageActionVcode), 0x66, this, slideToken);
                } else {
                    sendEmailCode(false);
                }
                break;
            default:
                checkInspectStatus();
                break;
        }
    }

    /**
     * Clears the env token, verify info, slide token, verify extra and cached check result first,
     * so values from an earlier run can't leak into this one. The result of requestAuth arrives in
     * the callback below.
     */
    private void clearSessionAndFetchInfo() {
        PassportAccountManager.getInstance().setEnvToken(null);
        PassportAccountManager.getInstance().setVerifyInfo(null);
        PassportAccountManager.getInstance().setSlideToken(null);
        PassportAccountManager.getInstance().setVerifyExtra(null);
        LoginManager.getInstance().setLoginInfo((CheckEnvResult) null);
        PassportApi.requestAuth(phoneNumber, areaCode, LoginTypeMapper.mapLoginTypeToCode(pageActionVcode), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleEnvResult((CheckEnvResult) data);
            }

            private void handleEnvResult(CheckEnvResult result) {
                // Only code A00000 counts as success; any other code is routed to onFailure, which
                // counts as one completion.
                if ("A00000".equals(result.getCode())) {
                    inspectResult = result;
                    // With a token, counting is handed to fetchDeviceInfo, so this request chain
                    // still reports exactly one completion. Without a token, the chain ends and
                    // counts here.
                    if (!StringUtils.isEmpty(result.getToken())) {
                        PassportAccountManager.getInstance().setEnvToken(result.getToken());
                        fetchDeviceInfo(result);
                        return;
                    } else if (isBothRequestsDone()) {
                        finishInspection();
                        return;
                    } else {
                        return;
                    }
                }
                onFailure(result.getMsg());
            }

            @Override
            public void onFailure(Object error) {
                if (isBothRequestsDone()) {
                    finishInspection();
                }
            }
        });
    }

    /**
     * Second request of the chain; it loads verify-center data for the phone and area code and
     * stores the contact that later verification sends go to.
     */
    private void fetchDeviceInfo(CheckEnvResult result) {
        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUserInfo((UserInfo2) data);
            }

            private void handleUserInfo(UserInfo2 userInfo) {
                if ("A00000".equals(userInfo.getToken())) {
                    PassportAccountManager.getInstance().setVerifyCenterInfo(userInfo);
                    // The phone becomes the verify info only for level 2 with slide auth; every
                    // other case stores the email. sendSmsCode and sendEmailCode read this value.
                    if (result.getLevel() == INSPECT_LEVEL_2 && result.getAuthType() == AUTH_TYPE_SLIDE) {
                        PassportAccountManager.getInstance().setVerifyInfo(userInfo.getPhone());
                    } else {
                        PassportAccountManager.getInstance().setVerifyInfo(userInfo.getEmail());
                    }
                    if (isBothRequestsDone()) {
                        finishInspection();
                        return;
                    }
                    return;
                }
                // Any other response is passed to onFailure, which counts the completion the same
                // way.
                onFailure(userInfo.getUid());
            }

            @Override
            public void onFailure(Object error) {
                if (isBothRequestsDone()) {
                    finishInspection();
                }
            }
        });
    }

    // True once both the inspection request and the delay timer have completed
    private boolean isBothRequestsDone() {
        // Each call adds one and only the call that reaches 2 returns true. Example: the timer
        // fires first (count 1, false), then the network chain ends (count 2, true, result shown).
        // A third call would reach 3, so finishInspection runs at most once per run until
        // checkInspectStatus resets the counter.
        return retryCount.incrementAndGet() == 2;
    }

    /**
     * Stops the spinner even for actions outside the five below; for those nothing else is shown.
     */
    private void finishInspection() {
        if (!isAdded()) return;
        cancelRotation();
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
                showInspectResult();
                break;
        }
    }

    /**
     * The primary-device page gets action 11 when the DeviceManager token is "1" and 14 otherwise.
     * The same "1" test selects the change-versus-set texts in setLevelText, setLevel2Icon and
     * setMainDevice.
     */
    private void goToPrimaryDevice() {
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

    /**
     * Requests main-device setup. The loading bar is optional because the spinner may already be
     * showing; success shows a toast and moves to the primary-device page.
     */
    private void setMainDevice(boolean showLoading) {
        if (showLoading) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        }
        PassportAccountManager.getInstance().requestMainDevice(new NetworkCallback() {
            @Override
            public void onSuccess() {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                cancelRotation();
                host.dismissLoadingBar();
                if ("1".equals(DeviceManager.getInstance().getToken())) {
                    PassportSdk.getAccountStore().toast(host, host.getString(AccountResources.StringRes.psdk_inspect_change_main_device_success));
                } else {
                    PassportSdk.getAccountStore().toast(host, host.getString(AccountResources.StringRes.psdk_inspect_set_main_device_success));
                }
                PhoneSafetyInspectionUI.this.goToPrimaryDevice();
            }

            @Override
            public void onFailed(String code, String message) {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                cancelRotation();
                Pingback.sendPsprt(PhoneSafetyInspectionUI.this.getPingbackPage(), new String[]{code});
                // P00159 shows the blocked panel.
                if ("P00159".equals(code)) {
                    PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                    showLevel3();
                } else if ("P00223".equals(code)) {
                    if (LoginManager.getInstance().getLoginInfo() != null && !StringUtils.isEmpty(LoginManager.getInstance().getLoginInfo().getToken())) {
                        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                handleUserInfo((UserInfo2) data);
                            }

                            private void handleUserInfo(UserInfo2 userInfo) {
                                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                                if ("A00000".equals(userInfo.getToken())) {
                                    host.dismissLoadingBar();
                                    PassportAccountManager.getInstance().setVerifyCenterInfo(userInfo);
                                    CheckEnvResult envResult = LoginManager.getInstance().getLoginInfo();
                                    // Same phone-or-email rule as in fetchDeviceInfo, applied to
                                    // the cached result.
                                    if (envResult != null && envResult.getLevel() == INSPECT_LEVEL_2 && envResult.getAuthType() == AUTH_TYPE_SLIDE) {
                                        PassportAccountManager.getInstance().setVerifyInfo(userInfo.getPhone());
                                    } else {
                                        PassportAccountManager.getInstance().setVerifyInfo(userInfo.getEmail());
                                    }
                                    // Clearing the slide token makes the slide auth types in
                                    // handleAccountStatus fall back to SMS or email codes instead
                                    // of reopening the slider page.
                                    PassportAccountManager.getInstance().setSlideToken(null);
                                    PhoneSafetyInspectionUI.this.handleCurrentStatus();
                                    return;
                                }
                                host.dismissLoadingBar();
                                // A non-success verify-center response still continues with the
                                // cached result, just without refreshing the stored verify info.
                                PhoneSafetyInspectionUI.this.handleCurrentStatus();
                            }

                            @Override
                            public void onFailure(Object error) {
                                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                                host.dismissLoadingBar();
                                // The dialog shows the message and code of the original
                                // main-device failure, captured from onFailed, not anything from
                                // this request.
                                AccountDialogs.showMessageDialog(host, message, code, PhoneSafetyInspectionUI.this.getPingbackPage());
                            }
                        });
                    } else {
                        PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                        PhoneSafetyInspectionUI.this.handleCurrentStatus();
                    }
                } else {
                    PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(PhoneSafetyInspectionUI.this.host, message, code, PhoneSafetyInspectionUI.this.getPingbackPage());
                }
            }

            @Override
            public void onNetworkError() {
                if (!PhoneSafetyInspectionUI.this.isAdded()) return;
                cancelRotation();
                PhoneSafetyInspectionUI.this.host.dismissLoadingBar();
                Pingback.sendActFrom("psprt_timeout", PhoneSafetyInspectionUI.this.getPingbackPage());
                PassportSdk.getAccountStore().toast(PhoneSafetyInspectionUI.this.host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Used when the check failed or gave no slide token; each action goes to its target without
     * verification. Action 6 requests the main device without a loading bar, and 8 and 11 lead to
     * different password pages.
     */
    private void handleFallback() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                return;
            case 6:
                setMainDevice(false);
                return;
            case 7:
                openChangePhone();
                return;
            case 8:
                openModifyPwdEntrance();
                return;
            case 11:
                openModifyPwdFromLevel();
                return;
            default:
                return;
        }
    }

    private void openModifyPwdEntrance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt(KEY_PAGE_ACTION, pageActionVcode);
        host.openUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_ENTRANCE.ordinal());
    }

    /**
     * The bound action is always 2, whatever action opened this page.
     */
    private void openBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_ACTION, 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        host.openUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Expects initViews to have run, which showInspectResult does before calling it.
     */
    private void showLevel1() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectIcon.setImageResource(AccountResources.DrawableRes.psdk_icon_inspect_level1);
        setLevelText();
        inspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendActFrom("modpsd_noverify_button", "modpsd_noverify");
                onNoVerifyClicked();
            }
        });
    }

    /**
     * Button handler for level 1. It differs from handleFallback in two places: action 6 shows a
     * loading bar, and action 8 goes to the password apply page.
     */
    private void onNoVerifyClicked() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                return;
            case 6:
                setMainDevice(true);
                return;
            case 7:
                openChangePhone();
                return;
            case 8:
            case 11:
                openModifyPwdApply();
                return;
            default:
                return;
        }
    }

    /**
     * Always passes action 7 and the inspect flag to the change-phone page.
     */
    private void openChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt(KEY_PAGE_ACTION, 7);
        host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Sets the level-1 title and button text for the action. For 8 and 11 it also logs the
     * no-verify page view, so that pingback is sent each time the level-1 panel appears.
     */
    private void setLevelText() {
        switch (pageActionVcode) {
            case 2:
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_bind_phone_level1);
                inspectButton.setText(AccountResources.StringRes.psdk_inspect_bind_phone);
                return;
            case 6:
                if ("1".equals(DeviceManager.getInstance().getToken())) {
                    inspectTitle.setText(AccountResources.StringRes.psdk_inspect_change_main_device_level1);
                    inspectButton.setText(AccountResources.StringRes.psdk_inspect_change_main_device);
                    return;
                }
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_set_main_device_level1);
                inspectButton.setText(AccountResources.StringRes.psdk_inspect_set_main_device);
                return;
            case 7:
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_change_phone_level1);
                inspectButton.setText(AccountResources.StringRes.psdk_inspect_change_phone);
                return;
            case 8:
            case 11:
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_pwd_level0);
                inspectButton.setText(AccountResources.StringRes.psdk_modify_pwd_title);
                Pingback.sendAct("modpsd_noverify");
                return;
            default:
                return;
        }
    }

    /**
     * Receives an auth type despite the parameter name. Types 1, 2 and 4 show the phone panel, 3
     * goes straight to the slider or fallback, and 5 and 9 show the email panel. Any other type,
     * including AUTH_TYPE_LOCKED, is only logged.
     */
    private void dispatchLevel(int level) {
        switch (level) {
            case AUTH_TYPE_PHONE_AUTH:
                showLevel2Phone(level);
                return;
            case AUTH_TYPE_PHONE_AUTH_SECOND:
                showLevel2Phone(level);
                return;
            case AUTH_TYPE_SLIDE:
                handleSlideToken();
                return;
            case AUTH_TYPE_PHONE_UP_AUTH:
                showLevel2Phone(level);
                return;
            case AUTH_TYPE_EMAIL_AUTH:
                showLevel2Email(level);
                return;
            default:
                if (9 == level) {
                    showLevel2Email(level);
                    return;
                } else {
                    LogBuffer.logFormat("PhoneSafetyInspectionUI", "not in switch case : ", Integer.valueOf(level));
                    return;
                }
        }
    }

    /**
     * With a slide token the slider page opens with request code 0x64 (100), whose result reaches
     * dispatchResultAction. Without one, the action proceeds through handleFallback.
     */
    private void handleSlideToken() {
        String slideToken = PassportAccountManager.getInstance().getSlideToken();
        if (!TextUtils.isEmpty(slideToken)) {
            int loginType = LoginTypeMapper.mapLoginTypeToCode(pageActionVcode);
            startVerifyPage(host, loginType, 0x64, this, slideToken);
            return;
        }
        handleFallback();
        LogBuffer.log("PhoneSafetyInspectionUI", "no slide token ,so default to modifypwd page");
    }

    /**
     * Only reached from finishInspection, which already limits actions to these five; 8 and 11
     * also log the blocked page view.
     */
    private void showLevel3Blocked() {
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
                showLevel3();
                return;
            case 8:
            case 11:
                showLevel3();
                Pingback.sendAct("modpsd_hiskblock");
                return;
            default:
                return;
        }
    }

    /**
     * A missing or failed result skips the panel and goes to the action's target. Otherwise the
     * views are bound first and the panel is chosen by level; an unknown level is only logged.
     */
    private void showInspectResult() {
        if (inspectResult == null || !"A00000".equals(inspectResult.getCode())) {
            handleFallback();
            return;
        }
        initViews();
        switch (inspectResult.getLevel()) {
            case INSPECT_LEVEL_1:
                showLevel1();
                return;
            case INSPECT_LEVEL_2:
                dispatchLevel(inspectResult.getAuthType());
                return;
            case INSPECT_LEVEL_3:
                showLevel3Blocked();
                return;
            default:
                LogBuffer.log("PhoneSafetyInspectionUI", inspectResult.toString());
                return;
        }
    }

    /**
     * The request code chosen by the caller (100, 101 or 102) comes back in onActivityResult,
     * which decides what follows the slider.
     */
    private void startVerifyPage(UIPageActivity activity, int actionVcode, int requestCode, Fragment fragment, String token) {
        AccountHelper.startSlideInspect(activity, fragment, requestCode, token, actionVcode);
    }

    /**
     * Binds the result views and the help link, which opens the online service page. It hides the
     * spinner layout and shows the result layout, so a show-level method only has to set texts and
     * the click handler.
     */
    private void initViews() {
        inspectingLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_inspecting);
        noNetworkLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_no_network);
        inspectLayout = (RelativeLayout) contentView.findViewById(AccountResources.IdRes.rl_inspect);
        contentView.findViewById(AccountResources.IdRes.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
            }
        });
        inspectingLayout.setVisibility(View.GONE);
        contentView.findViewById(AccountResources.IdRes.rl_inspect).setVisibility(View.VISIBLE);
        inspectIcon = (ImageView) contentView.findViewById(AccountResources.IdRes.iv_inspect);
        inspectTitle = (TextView) contentView.findViewById(AccountResources.IdRes.tv_inspect);
        inspectButton = (TextView) contentView.findViewById(AccountResources.IdRes.tv_inspect_btn1);
    }

    /**
     * Logs which result level the user was looking at when going back; nothing is sent before a
     * successful check result exists.
     */
    private void reportBack() {
        if (inspectResult != null) {
            switch (inspectResult.getLevel()) {
                case INSPECT_LEVEL_1:
                    Pingback.sendActFrom("modpsd_noverify_back", "modpsd_noverify");
                    return;
                case INSPECT_LEVEL_2:
                    Pingback.sendActFrom("modpsd_smsverify_back", "modpsd_noverify");
                    return;
                case INSPECT_LEVEL_3:
                    Pingback.sendActFrom("modpsd_hiskblock_back", "modpsd_noverify");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Can run without any inspection (action -300 or auth type 8), so it binds the views itself.
     * Its button only closes the page.
     */
    private void showLevel3() {
        if (inspectIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectIcon.setImageResource(AccountResources.DrawableRes.psdk_icon_inspect_level3);
        inspectTitle.setText(AccountResources.StringRes.psdk_inspect_pwd_level3);
        inspectButton.setText(AccountResources.StringRes.psdk_iknown);
        inspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendActFrom("modpsd_hiskblock_button", "modpsd_noverify");
                host.sendBackKey();
            }
        });
    }

    /**
     * The button gets the masked email and a click handler only when an email is known; otherwise
     * the button keeps its earlier visibility and any earlier handler. A click resends email for
     * type 5, and for type 9 opens the slider page (0x66, 102) when a slide token exists,
     * resending email otherwise.
     */
    private void showLevel2Email(final int authType) {
        if (inspectIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectIcon.setImageResource(AccountResources.DrawableRes.psdk_icon_inspect_level2);
        inspectTitle.setText(AccountResources.StringRes.psdk_inspect_pwd_level12);
        if (!TextUtils.isEmpty(email)) {
            String maskedEmail = AccountTextUtils.maskEmail(email);
            inspectButton.setVisibility(View.VISIBLE);
            inspectButton.setText(String.format(host.getString(AccountResources.StringRes.psdk_modify_pwd_entrance_email_full), new Object[]{maskedEmail}));
            inspectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pingback.sendActFrom("modpsd_emailverify_button", "modpsd_noverify");
                    String slideToken;
                    if (authType == AUTH_TYPE_EMAIL_AUTH) {
                        resendEmail();
                    } else if (authType == AUTH_TYPE_EMAIL_SLIDE) {
                        slideToken = PassportAccountManager.getInstance().getSlideToken();
                        if (!TextUtils.isEmpty(slideToken)) {
                            int loginType = LoginTypeMapper.mapLoginTypeToCode(pageActionVcode);
                            startVerifyPage(host, loginType, 0x66, PhoneSafetyInspectionUI.this, slideToken);
                        } else {
                            resendEmail();
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards all argument fields and the inspect flag, so the password page can continue with
     * the same contact data.
     */
    private void openModifyPwdApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt(KEY_PAGE_ACTION, pageActionVcode);
        bundle.putString("email", email);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        host.replaceUIPage(PhoneAccountActivity.UiPage.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    private void openModifyPwdFromLevel() {
        openModifyPwdApply();
    }

    /**
     * The button is set only when both phone and area code are known. The isAdded check guards
     * host.getString, since this can run from a network callback after the page has left.
     */
    private void showLevel2Phone(final int authType) {
        if (inspectIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        setLevel2Icon();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            String maskedPhone = AccountTextUtils.maskPhoneWithRegion(areaCode, phoneNumber);
            if (isAdded()) {
                inspectButton.setText(String.format(host.getString(AccountResources.StringRes.psdk_modify_pwd_entrance_phone_full), new Object[]{maskedPhone}));
                inspectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Pingback.sendActFrom("modpsd_smsverify_button", "modpsd_noverify");
                        handlePhoneLevel(authType);
                    }
                });
            }
        }
    }

    /**
     * Actions 2 and 7 share the change-phone title; 6 depends on whether a main device exists per
     * the "1" token test.
     */
    private void setLevel2Icon() {
        inspectIcon.setImageResource(AccountResources.DrawableRes.psdk_icon_inspect_level2);
        switch (pageActionVcode) {
            case 2:
            case 7:
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_change_phone_level2);
                return;
            case 6:
                if ("1".equals(DeviceManager.getInstance().getToken())) {
                    inspectTitle.setText(AccountResources.StringRes.psdk_inspect_change_main_device_level2);
                    return;
                } else {
                    inspectTitle.setText(AccountResources.StringRes.psdk_inspect_set_main_device_level2);
                    return;
                }
            case 8:
            case 11:
                inspectTitle.setText(AccountResources.StringRes.psdk_inspect_pwd_level12);
                return;
            default:
                return;
        }
    }

    /**
     * Click action for the phone panel. Type 1 resends the SMS code with a loading bar, type 2
     * prefers the slider page (0x65, 101) when a slide token exists, and type 4 opens the
     * upstream-SMS page; other types do nothing.
     */
    private void handlePhoneLevel(int authType) {
        String slideToken;
        switch (authType) {
            case AUTH_TYPE_PHONE_AUTH:
                resendSms();
                break;
            case AUTH_TYPE_PHONE_AUTH_SECOND:
                slideToken = PassportAccountManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(slideToken)) {
                    int loginType = LoginTypeMapper.mapLoginTypeToCode(pageActionVcode);
                    startVerifyPage(host, loginType, 0x65, this, slideToken);
                    break;
                } else {
                    resendSms();
                    break;
                }
            case AUTH_TYPE_PHONE_UP_AUTH:
                openVerifyUpSms();
                break;
        }
    }


    /**
     * Stops the endlessly repeating spinner so it no longer updates an icon whose view has been
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRotation();
    }

    /**
     * Listeners are removed before cancel so no update lands on the icon afterwards; the null lets
     * startRotateAnimation create a new animator.
     */
    private void cancelRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }


    @Override
    protected String getPageName() {
        return null;
    }


    @Override
    protected String getPingbackPage() {
        return null;
    }


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back press is reported for the current result level and then handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) reportBack();
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Button-triggered resends always show the loading bar.
     */
    private void resendEmail() {
        sendEmailCode(true);
    }

    /**
     * Sends to the contact stored as verify info by fetchDeviceInfo or setMainDevice, with the
     * stored verify extra; the outcome arrives in verifyCallback.
     */
    private void sendEmailCode(boolean showLoading) {
        if (showLoading) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        }
        PassportApi.submitAuthRequest(PassportAccountManager.getInstance().getVerifyInfo(), PassportAccountManager.getInstance().getVerifyExtra(), verifyCallback);
    }

    private void openVerifyEmail() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt(KEY_PAGE_ACTION, pageActionVcode);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        host.replaceUIPage(PhoneAccountActivity.UiPage.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    private void resendSms() {
        sendSmsCode(true);
    }

    /**
     * Like sendEmailCode but for SMS to the page's phone and area code; the outcome arrives in
     * smsCallback.
     */
    private void sendSmsCode(boolean showLoading) {
        if (showLoading) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        }
        PassportApi.sendVerifyCodeV2(phoneNumber, PassportAccountManager.getInstance().getVerifyInfo(), PassportAccountManager.getInstance().getVerifyExtra(), areaCode, smsCallback);
    }

    /**
     * Passes the inspect flag and the second-inspection flag, so the SMS code page can tell how it
     * was reached.
     */
    private void openVerifySms() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt(KEY_PAGE_ACTION, getPageActionVcode());
        host.replaceUIPage(PhoneAccountActivity.UiPage.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    private void openVerifyUpSms() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt(KEY_PAGE_ACTION, getPageActionVcode());
        // Resets the LoginManager cancelled flag before the upstream-SMS page opens.
        LoginManager.getInstance().setCancelled(false);
        host.replaceUIPage(PhoneAccountActivity.UiPage.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * Stores the slider page's token extra as the slide token read by the slide paths.
     */
    private void saveToken(Intent intent) {
        String slideToken = intent.getStringExtra("token");
        PassportAccountManager.getInstance().setSlideToken(slideToken);
    }

    public int getPageActionVcode() {
        return pageActionVcode;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_OK, including cancel, is ignored and the stored
        // slide token stays unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        // The slider's token is stored before continuing, so the next request can read it from
        // PassportAccountManager.
        saveToken(data);
        // 100 continues with the action itself, 101 sends an SMS code, and 102 sends an email
        // code. The loading bar is skipped when handleCurrentStatus started the flow.
        if (requestCode == 100) {
            dispatchResultAction();
        } else if (requestCode == 101) {
            boolean showLoading = !fromSecondInspect;
            sendSmsCode(showLoading);
        } else if (requestCode == 102) {
            boolean showLoading = !fromSecondInspect;
            sendEmailCode(showLoading);
        }
    }

    /**
     * Runs the action after a successful slider check. Action 6 shows a loading bar unless this is
     * the second-inspection flow.
     */
    private void dispatchResultAction() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                return;
            case 6:
                boolean showLoading = !fromSecondInspect;
                setMainDevice(showLoading);
                return;
            case 7:
                openChangePhone();
                return;
            case 8:
            case 11:
                openModifyPwdApply();
                return;
            default:
                return;
        }
    }
}
