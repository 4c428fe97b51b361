/*
 * Builds the account settings page for a logged-in user and closes the host activity when no user
 * is logged in. It shows name, avatar, email, bound phone, primary-device, account-protection,
 * login-protection and fingerprint rows, depending on config flags and server answers. Device info
 * and online-device info are cached in the DeviceManager singleton. A tap that needs missing info
 * calls fetchDeviceInfo or refreshOnlineDevice with an action code, and the response callback
 * finishes that tap. protectStatus is shared by refreshSafeProtect, refreshOnlineDevice and
 * handleProtectAction. A counter keeps the loading bar up while any request is pending.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import com.iqiyi.passportsdk.UserTracker;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

/**
 * Implements OnClickListener so that the edit-info, third-party binding, logout and fingerprint
 * rows share one onClick that dispatches by view id. The other rows get anonymous listeners, which
 * refresh and the fetch callbacks set and replace.
 */
public class AccountSettingsFragment extends AccountPageFragment implements OnClickListener {

    /**
     * Assigned in onViewCreated. Every findViewById here goes through it, so initViews,
     * initClickListeners and refresh only work after it is set.
     */
    private View rootView = null;

    private PDraweeView avatarView;
    private TextView usernameText;

    private TextView bindPhoneText;
    private LinearLayout bindPhoneLayout;
    private View bindPhoneArrow;
    private View pwdLayout;
    private View protectLayout;
    private TextView pwdSetText;
    private TextView openProtectText;
    private View deviceLayout;
    private TextView mdSetText;
    private View emailLayout;
    private TextView emailSetText;

    private View mdeviceLine;
    private PTextView loginProtectLine;
    private PLinearLayout loginProtectLayout;
    private PLinearLayout fingerSwitchLayout;
    private PTextView fingerText;
    /**
     * Holds the current tracker, or null when none is active. unregisterUserInfoEvent stops it and
     * clears the field, so calling that method twice does nothing the second time.
     */
    private UserTracker userInfoEvent;
    /**
     * Created at most once and then reused. It stays null when the page opens while logged out, so
     * onDestroy skips unregistering.
     */
    private FingerResultReceiver fingerReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    /**
     * Counts requests that called showLoading but not yet hideLoading. For example,
     * fetchDeviceInfo and refreshOnlineDevice started together move it 0→1, which shows the bar,
     * then 1→2. Their responses move it 2→1, then 1→0, which dismisses the bar.
     */
    private AtomicInteger loadingCount = new AtomicInteger();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // A logged-out user gets no views set up at all; the host activity is finished straight
        // away.
        if (PassportSdk.isLoggedIn()) {
            // Views must be looked up before refresh, because refresh and the fetch callbacks
            // write into these fields.
            initViews();
            initClickListeners();
            // Runs after initClickListeners has attached a listener to the third-party row, so
            // that row ends up hidden regardless.
            hideBind3rdAndSns();
            refresh();
            registerUserInfoEvent();
            Pingback.sendAct(getPageName());
            AccountViewUtils.applyPageStyle(host);
            // Registered here and unregistered only in onDestroy, so a fingerprint result that
            // arrives while the page is hidden still turns the switch on.
            registerFingerReceiver();
        } else {
            host.finish();
        }
    }

    /**
     * Listens only on the app's in-process local broadcasts for the fingerprint-register action
     * that FingerResultReceiver handles.
     */
    private void registerFingerReceiver() {
        if (fingerReceiver == null) {
            fingerReceiver = new FingerResultReceiver();
        }
        LocalBroadcastManager.getInstance(host).registerReceiver(fingerReceiver,
                new IntentFilter("IPassport.BroadCast.Finger.Register"));
    }

    /**
     * Removes the fingerprint receiver from the local broadcast manager; onDestroy calls it.
     */
    private void bindHostActivity() {
        if (fingerReceiver != null) {
            LocalBroadcastManager.getInstance(host).unregisterReceiver(fingerReceiver);
        }
    }

    /**
     * Page name passed to most pingbacks on this page. logout reports its own fixed page name
     * instead.
     */
    private String getPageName() {
        return "setting_account";
    }

    /**
     * Fragment passes true when the fragment becomes hidden. The false branch therefore runs when
     * the page is shown again: it rebuilds the rows and starts a new tracker. Hiding the page
     * stops the tracker.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);

        if (!isVisible) {
            refresh();
            registerUserInfoEvent();
        } else {
            unregisterUserInfoEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops user tracking and removes the fingerprint receiver, so neither can act on a
        // destroyed page.
        unregisterUserInfoEvent();
        bindHostActivity();
    }

    /**
     * Replaces the field with a new tracker. Its callback finishes the host once a user change
     * leaves nobody logged in, for example after logging out from another screen.
     */
    private void registerUserInfoEvent() {
        userInfoEvent = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo previous, UserInfo current) {
                if (!PassportSdk.isLoggedIn()) {
                    host.finish();
                }
            }
        };
    }

    private void unregisterUserInfoEvent() {
        if (userInfoEvent != null) {
            userInfoEvent.stopTracking();
            userInfoEvent = null;
        }
    }

    /**
     * Caches the row views. Several results are cast to the custom P* view types, so the layout
     * ids must keep those types or the cast throws.
     */
    public boolean initViews() {
        usernameText = (TextView) rootView.findViewById(R.id.tv_username);
        avatarView = (PDraweeView) rootView.findViewById(R.id.iv_phone_avatar);
        bindPhoneText = (TextView) rootView.findViewById(R.id.tv_bind_phone);
        bindPhoneLayout = (LinearLayout) rootView.findViewById(R.id.bind_phone_layout);
        pwdLayout = rootView.findViewById(R.id.ll_user_pwd);
        protectLayout = rootView.findViewById(R.id.ll_user_protect);
        bindPhoneArrow = rootView.findViewById(R.id.tv_bind_phone_arrow);
        pwdSetText = (TextView) rootView.findViewById(R.id.tv_pwdset);
        openProtectText = (TextView) rootView.findViewById(R.id.tv_open_protect);
        deviceLayout = rootView.findViewById(R.id.ll_user_device);
        mdSetText = (TextView) rootView.findViewById(R.id.tv_mdset);
        emailLayout = rootView.findViewById(R.id.ll_user_email);
        emailSetText = (TextView) rootView.findViewById(R.id.tv_emailset);

        mdeviceLine = rootView.findViewById(R.id.line_mdevice);
        loginProtectLine = (PTextView) rootView.findViewById(R.id.line_login_protect);
        loginProtectLayout = (PLinearLayout) rootView.findViewById(R.id.ll_login_protect);
        fingerSwitchLayout = (PLinearLayout) rootView.findViewById(R.id.ll_login_finger_switch);
        fingerText = (PTextView) rootView.findViewById(R.id.ll_login_finger_text);
        return false;
    }

    public boolean initClickListeners() {
        bindClickListener(R.id.edit_info_layout);
        bindClickListener(R.id.bind3rd_layout);

        // The logout row gets a listener only when the network config allows it; otherwise the row
        // is removed from layout.
        if (PassportSdk.getNetworkConfig().isShowSafePageLogout()) {
            bindClickListener(R.id.phone_my_setting_exit_login);
        } else if (rootView != null) {
            rootView.findViewById(R.id.phone_my_setting_exit_login).setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Skips ids that the inflated layout lacks, so a layout without one of these rows does not
     * crash.
     */
    private void bindClickListener(int resId) {
        if (rootView != null && rootView.findViewById(resId) != null) {
            rootView.findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_info_layout) {
            Pingback.sendActFrom("setting_account_info", getPageName());
            // Opens the personal-info editor, passing 0 as the extra argument to openUIPage.
            host.openUIPage(PhoneAccountActivity.UiPage.EDIT_PERSONAL_INFO.ordinal(), 0);
        } else if (id == R.id.bind3rd_layout) {
            host.openUIPage(PhoneAccountActivity.UiPage.SNSBINDLIST.ordinal());
        } else if (id == R.id.phone_my_setting_exit_login) {
            Pingback.sendActFrom("settings_logout", "settings");
            logout();
        } else if (id == R.id.ll_login_finger_switch) {
            toggleFingerLogin();
        }
    }

    /**
     * Action 1 comes from the account-protection row and action 7 from the login-protection row.
     * Without cached device info, it fetches with the same action, and that callback calls this
     * method again. Otherwise it branches on protectStatus. With protectStatus still 0, no case
     * matches and nothing opens.
     */
    private void handleProtectAction(final int action) {
        if (action == 1) {
            Pingback.sendActFrom("dev_admin", getPageName());
        } else if (action == 7) {
            Pingback.sendActFrom("dev_protin", getPageName());
        }
        // Trace of a first tap on login protection with an empty cache: fetchDeviceInfo(7) stores
        // the info, then its case 7 calls handleProtectAction(7), which now takes the else branch.
        if (DeviceManager.getInstance().getMdeviceInfo() == null) {
            fetchDeviceInfo(action);
        } else {
            Bundle bundle = new Bundle();
            switch (protectStatus) {
                // Protection on (1) or off (3): the matching page opens directly, with the refresh
                // flag in the bundle set to false.
                case 1:
                case 3:
                    bundle.putBoolean("isNeedRefreshData", false);
                    if (action == 1) {
                        host.openUIPage(PhoneAccountActivity.UiPage.ACCOUNT_PROTECT.ordinal(), bundle);
                    } else if (action == 7) {
                        host.openUIPage(PhoneAccountActivity.UiPage.TRUST_DEVICE.ordinal(), bundle);
                    }
                    break;
                // Protection not activated (2) needs a verified phone. A rooted device only gets a
                // message, and an invalid phone number replaces this page with the bind-phone
                // page. Any other case asks for confirmation before verification.
                case 2:
                    if (StringUtils.isPhoneRooted()) {
                        AccountDialogs.showMessageDialog(host, getString(R.string.psdk_account_phonenumber_root),
                                null, "");
                    } else if (!StringUtils.isValidPhone(PassportUserUtils.getPhone())) {
                        host.replaceUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), null);
                    } else {
                        Pingback.sendAct("dev_verify");
                        AccountDialogs.createTwoButtonDialog(host, getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_device_management_tip), getString(R.string.psdk_btn_cancel),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Pingback.sendActFrom("dev_verifycncl", "dev_verify");
                                    }
                                },
                                getString(R.string.psdk_please_verify_phone), new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Pingback.sendActFrom("dev_verifygo", "dev_verify");
                                        // DeviceManager state is 1 for account protection and 5
                                        // for any other action. It is set before this page is
                                        // replaced by the phone-verification entrance.
                                        if (action == 1) {
                                            DeviceManager.getInstance().setState(1);
                                        } else {
                                            DeviceManager.getInstance().setState(5);
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("phoneNumber", PassportUserUtils.getPhone());
                                        host.replaceUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                    }
                                });
                    }
                    break;
            }
        }
    }

    /**
     * Stores a ModifyPwdCall built with 4 in DeviceManager before opening the inspect page. It
     * passes phone, email and area code with vcode action 11. The password row reaches it either
     * directly or through fetchDeviceInfo action 4.
     */
    private void openSafeInspectPage() {
        DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(4));
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUserUtils.getPhone());
        bundle.putString("email", PassportUserUtils.getEmail());
        bundle.putString("areaCode", PassportUserUtils.getAreaCode());
        bundle.putInt("page_action_vcode", 11);
        host.openUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Only defers to the superclass. The fingerprint switch is turned on by FingerResultReceiver,
     * not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the soft keyboard, then rebuilds every row from the current user and the cached device
     * state. Calling it again replaces earlier row listeners, since setOnClickListener keeps one
     * listener per view.
     */
    public void refresh() {
        AccountHelper.hideSoftInput(host);
        if (PassportSdk.isLoggedIn()) {
            fillUserInfo();
            fetchBindInfo();
            // Multi-device branch. The bind-phone row is left for the fetchDeviceInfo callback to
            // fill, and the action 0 fetch here only updates row text.
            if (AccountHelper.isMasterDeviceOpen()) { //多设备
                deviceLayout.setVisibility(View.VISIBLE);
                mdeviceLine.setVisibility(View.VISIBLE);
                // Opens the primary-device page when device info is cached. Otherwise it fetches
                // with action 3, and the callback opens the page once the info arrives.
                deviceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceManager.getInstance().getMdeviceInfo() == null) {
                            fetchDeviceInfo(3);
                        } else {
                            PrimaryDeviceFragment.jumpToPrimaryDevice(host, DeviceManager.getInstance().getMdeviceInfo());
                        }
                    }
                });
                fetchDeviceInfo(0);
                // In this branch the password row also needs device info first, fetched with
                // action 4. Without multi-device, the row opens the inspect page directly.
                pwdLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceManager.getInstance().getMdeviceInfo() == null) {
                            fetchDeviceInfo(4);
                        } else {
                            openSafeInspectPage();
                        }
                    }
                });
            } else { // do not support multi-device
                deviceLayout.setClickable(false);
                deviceLayout.setVisibility(View.GONE);
                mdeviceLine.setVisibility(View.GONE);
                pwdLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSafeInspectPage();
                    }
                });
                // Without multi-device, the phone row is filled here using the current user's area
                // code. An empty phone shows the not-bound text and leads to email verification. A
                // bound phone is shown masked and the row is not clickable.
                if (TextUtils.isEmpty(PassportUserUtils.getPhone())) {
                    bindPhoneText.setText(host.getString(R.string.psdk_phone_my_account_user_not_bind));
                    bindPhoneArrow.setVisibility(View.VISIBLE);
                    bindPhoneLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pingback.sendActFrom("setting_account_phone", getPageName());
                            goVerifyEmail();
                        }
                    });
                } else {
                    bindPhoneText.setText(formatPhoneNumber(PassportSdk.getCurrentUser().getAreaCode(), PassportUserUtils.getPhone()));
                    bindPhoneLayout.setClickable(false);
                    bindPhoneArrow.setVisibility(View.GONE);
                }
            }

            //add safe protect view
            refreshSafeProtect();

            // The email row and its divider stay only when isOpenEditEmail and isTaiwanMode are
            // both true; otherwise they are hidden on each refresh.
            if (!(PassportSdk.getNetworkConfig().isOpenEditEmail()
                    && PassportSdk.getUserDataStore().isTaiwanMode())) {
                rootView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
                rootView.findViewById(R.id.line_email).setVisibility(View.GONE);
            }

            // The switch is shown before its status is known. requestFingerStatus may hide it
            // again on a network error. Its clicks go to onClick and then to toggleFingerLogin.
            if (FingerLoginHelper.isFingerLoginReady()) {
                fingerSwitchLayout.setVisibility(View.VISIBLE);
                requestFingerStatus();
                fingerSwitchLayout.setOnClickListener(this);
            }
        } else {
            // A user who logged out between view creation and this call closes the host activity.
            host.finish();
        }


    }

    /**
     * The selected state of fingerText is the switch's on/off value. When it is on, the method
     * confirms disabling; when it is off, it starts the fingerprint activity. Taps are ignored
     * while the fragment is not added.
     */
    private void toggleFingerLogin() {
        if (isAdded()) {
            if (fingerText.isSelected()) {
                disableFingerLogin();
            } else {
                startFingerVerify();
            }
        }
    }

    private void startFingerVerify() {
        // Starts the activity with request code 1000. The switch only turns on when
        // FingerResultReceiver later gets a success broadcast.
        FingerLoginActivity.start(host, 1000);
    }

    /**
     * The cancel button does nothing. The OK button shows the loading bar directly, bypassing
     * showLoading, so loadingCount is unchanged. It then calls FingerLoginHelper.loginWithFinger.
     * Success turns the switch off and clears the registered flag. Failure keeps it on. A network
     * error only shows a toast and leaves the switch as it was.
     */
    private void disableFingerLogin() {
        if (isAdded()) {
            AccountDialogs.createTwoButtonDialog(host, "", host.getString(R.string.psdk_confirm_logout_finger),
                    host.getString(R.string.psdk_btn_cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, host.getString(R.string.psdk_btn_OK), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            host.showLoginLoadingBar(null);
                            FingerLoginHelper.loginWithFinger(new NetworkCallback() {
                                @Override
                                public void onSuccess() {
                                    if (isAdded()) {
                                        host.dismissLoadingBar();
                                        // View.post queues the updates on the view's main-thread
                                        // message queue, so the switch and toast change on the UI
                                        // thread whichever thread the callback used.
                                        fingerText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                fingerText.setSelected(false);
                                                PassportSdk.getAccountStore().toast(PassportSdk.getContext(), host.getString(R.string.psdk_logout_finger_success));
                                                FingerLoginHelper.setFingerRegistered(false);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailed(String failCode, String error) {
                                    if (isAdded()) {
                                        host.dismissLoadingBar();
                                        fingerText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                fingerText.setSelected(true);
                                                PassportSdk.getAccountStore().toast(PassportSdk.getContext(), host.getString(R.string.psdk_logout_finger_failed));
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onNetworkError() {
                                    if (isAdded()) {
                                        host.dismissLoadingBar();
                                        PassportSdk.getAccountStore().toast(PassportSdk.getContext(), host.getString(R.string.psdk_net_err));
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Sends 1 when fingerprint is enabled locally and 2 otherwise. A success answer turns the
     * switch on and a failure turns it off. A network error hides the whole row, because its state
     * is then unknown.
     */
    private void requestFingerStatus() {
        int status = PassportAccountManager.getInstance().isFingerEnabled() ? 1 : 2;
        PassportAccountManager.getInstance().queryFingerStatus(status, new NetworkCallback() {
            @Override
            public void onSuccess() {
                fingerSwitchLayout.setVisibility(View.VISIBLE);
                fingerText.setSelected(true);
            }

            @Override
            public void onFailed(String code, String reason) {
                fingerSwitchLayout.setVisibility(View.VISIBLE);
                fingerText.setSelected(false);
            }

            @Override
            public void onNetworkError() {
                fingerSwitchLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies bind_type from the response into the current user's login response. Failures are
     * ignored, so the previously stored value stays.
     */
    private void fetchBindInfo() {
        PassportApi.requestBindInfo(new ResponseCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo response) {
                applyBindInfo(response);
            }

            @Override
            public void onFailure(Object error) {
            }

            private void applyBindInfo(UserBindInfo response) {
                PassportSdk.getCurrentUser().getLoginResponse().bind_type = response.bind_type;
            }

        });
    }

    /**
     * Loads device info and caches it in DeviceManager, then resumes the tap that needed it
     * through action. Callers pass 0 from refresh, 2 from the bind-phone retry, 3 from the device
     * row, 4 from the password row, 6 from refreshSafeProtect, and 1 or 7 from
     * handleProtectAction. The bind-phone text stays hidden until a response succeeds.
     */
    private void fetchDeviceInfo(final int action) {
        showLoading();
        bindPhoneText.setVisibility(View.GONE);
        DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo response) {
                handleMdeviceInfo(response);
            }

            @Override
            public void onFailure(Object error) {
                // On failure the loading count drops and the bind-phone row becomes a retry. A tap
                // fetches again with action 2, which then goes to phone or email verification. The
                // bind-phone text remains hidden.
                if (isAdded()) {
                    hideLoading();
                    bindPhoneLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pingback.sendActFrom("setting_account_phone", getPageName());
                            fetchDeviceInfo(2);
                        }
                    });
                }
            }

            private void handleMdeviceInfo(MdeviceInfo response) {
                // A null response counts as a failure, so onFailure still balances the loading
                // counter.
                if (response == null) {
                    onFailure(null);
                } else {
                    // Cached before the isAdded check, so later taps find the info even if this
                    // page was detached while the request was in flight.
                    DeviceManager.getInstance().setMdeviceInfo(response);
                    if (isAdded()) {
                        hideLoading();
                        // primaryDeviceState 1, 2 and 3 each pick a status string. Any other value
                        // leaves mdSetText as it was.
                        if (DeviceManager.getInstance().getMdeviceInfo().primaryDeviceState == 1) {
                            mdSetText.setText(R.string.psdk_account_primarydevice_benji);
                        } else if (DeviceManager.getInstance().getMdeviceInfo().primaryDeviceState == 2) {
                            mdSetText.setText(R.string.psdk_account_primarydevice_nobenji);
                        } else if (DeviceManager.getInstance().getMdeviceInfo().primaryDeviceState == 3) {
                            mdSetText.setText(R.string.psdk_phone_my_account_user_set);
                        }
                        bindPhoneText.setVisibility(View.VISIBLE);
                        //update mobile suffix
                        String phone = PassportUserUtils.getPhone();
                        if (TextUtils.isEmpty(phone)) {
                            bindPhoneText.setText(host.getString(R.string.psdk_phone_my_account_user_not_bind));
                            bindPhoneArrow.setVisibility(View.VISIBLE);
                            bindPhoneLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Pingback.sendActFrom("setting_account_phone", getPageName());
                                    goVerifyEmail();
                                }
                            });
                        } else {
                            // Here the area code comes from the response, whereas the
                            // non-multi-device branch of refresh uses the current user's area
                            // code.
                            bindPhoneText.setText(formatPhoneNumber(response.areaCode, phone));
                            bindPhoneArrow.setVisibility(View.VISIBLE);
                            // Whether a bound phone can be changed depends on isEditPhoneOpen. If
                            // it can, a tap goes to phone verification; otherwise the row and its
                            // arrow are disabled.
                            if (AccountHelper.isEditPhoneOpen()) {
                                bindPhoneLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Pingback.sendActFrom("setting_account_phone", getPageName());
                                        goVerifyPhone();
                                    }
                                });
                            } else {
                                bindPhoneLayout.setClickable(false);
                                bindPhoneArrow.setVisibility(View.GONE);
                            }
                        }
                        // Finishes the tap that started this fetch; 0 and 5 only update the rows.
                        // For example, a device-row tap with an empty cache calls
                        // fetchDeviceInfo(3), and case 3 opens the primary-device page with the
                        // now cached info.
                        switch (action) {
                            case 0:
                                break;
                            case 1:
                                handleProtectAction(1);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(phone)) {
                                    // Action 2 comes from the failure retry, so whether a phone is
                                    // bound is decided only now, from the freshly read value.
                                    goVerifyEmail();
                                } else {
                                    goVerifyPhone();
                                }
                                break;
                            case 3:
                                PrimaryDeviceFragment.jumpToPrimaryDevice(host, DeviceManager.getInstance().getMdeviceInfo());
                                break;
                            case 4:
                                openSafeInspectPage();
                                break;
                            case 5:
                                break;
                            case 6:
                                refreshSafeProtect();
                                break;
                            case 7:
                                handleProtectAction(7);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the inspect page with only the email and vcode action 2. It is used when no phone is
     * bound.
     */
    private void goVerifyEmail() {
        Bundle bundle = new Bundle();
        bundle.putString("email", PassportUserUtils.getEmail());
        bundle.putInt("page_action_vcode", 2);
        host.openUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Opens the same inspect page with vcode action 7, passing phone, area code and email.
     */
    private void goVerifyPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUserUtils.getPhone());
        bundle.putString("areaCode", PassportUserUtils.getAreaCode());
        bundle.putString("email", PassportUserUtils.getEmail());
        bundle.putInt("page_action_vcode", 7);
        host.openUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Loads the online-device list and caches it. With skipProtectStatus false, it only sets
     * protectStatus and the status text. With it true, it leaves the text alone, sets protectStatus
     * only if no status was loaded yet, and goes on to handleProtectAction with the given action,
     * which is why the refresh call passes -1.
     */
    private void refreshOnlineDevice(final boolean skipProtectStatus, final int action) {
        showLoading();
        DeviceRequests.fetchOnlineDevices(new ResponseCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo response) {
                handleOnlineDeviceInfo(response);
            }

            @Override
            public void onFailure(Object error) {
                // Only the loading count changes; protectStatus and the status text keep their
                // previous values.
                if (isAdded()) {
                    hideLoading();
                }
            }

            private void handleOnlineDeviceInfo(OnlineDeviceInfo response) {
                if (response == null) {
                    onFailure(null);
                } else {
                    // Cached before the isAdded check, so the protect-row listeners can use it
                    // without refetching.
                    DeviceManager.getInstance().setOnlineDeviceInfo(response);
                    if (isAdded()) {
                        hideLoading();
                        if (!skipProtectStatus) {
                            // Protection on gives status 1 with a one-device limit. Protection off
                            // gives status 3 with a three-device limit.
                            if (DeviceManager.getInstance().getOnlineDeviceInfo().openProtect) {
                                openProtectText.setText(R.string.psdk_device_management_protect);
                                openProtectText.setTextColor(Color.parseColor("#0bbe06"));
                                DeviceManager.getInstance().setMaxDevices(1);
                                protectStatus = 1;
                            } else {
                                openProtectText.setText(R.string.psdk_device_management_not_protect);
                                openProtectText.setTextColor(Color.parseColor("#eb3f25"));
                                DeviceManager.getInstance().setMaxDevices(3);
                                protectStatus = 3;
                            }
                        }
                        // protectStatus is still 0 only if no status was ever set. The computed 1
                        // or 3 equals the device limits used above, so passing it to setMaxDevices
                        // matches them. For example, openProtect false gives 3 and
                        // setMaxDevices(3).
                        if (skipProtectStatus) {
                            if (protectStatus == 0) {
                                protectStatus = DeviceManager.getInstance().getOnlineDeviceInfo().openProtect ? 1 : 3;
                                DeviceManager.getInstance().setMaxDevices(protectStatus);
                            }
                            handleProtectAction(action);
                        }
                    }
                }
            }
        });

    }

    /**
     * getAndIncrement returns the old value, so only the 0→1 step shows the bar; overlapping
     * requests just raise the count.
     */
    private void showLoading() {
        if (loadingCount.getAndIncrement() == 0) {
            host.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
    }

    /**
     * decrementAndGet returns the new value, so only the step back to 0 dismisses the bar.
     */
    private void hideLoading() {
        if (loadingCount.decrementAndGet() == 0) {
            host.dismissLoadingBar();
        }
    }

    /**
     * Delegates masking to AccountTextUtils, which receives both the region code and the phone
     * number.
     */
    private String formatPhoneNumber(String region, String phone) {
        return AccountTextUtils.maskPhoneWithRegion(region, phone);
    }

    /**
     * The username falls back to the user account; if both are empty, the previous text stays. An
     * empty icon shows the default drawable. With an email, the row shows it masked and opens the
     * web verify page in change-mail mode; without one, it opens the page in bind-mail mode.
     */
    private void fillUserInfo() {
        //update username
        String userName = PassportUserUtils.getUserName();
        if (!StringUtils.isEmpty(userName)) {
            usernameText.setText(userName);
        } else if (!StringUtils.isEmpty(PassportSdk.getCurrentUser().getUserAccount())) {
            usernameText.setText(PassportSdk.getCurrentUser().getUserAccount());
        }
        //update user info
        String userIcon = PassportUserUtils.getUserIcon();
        if (!StringUtils.isEmpty(userIcon)) {
            avatarView.setImageURI(Uri.parse(userIcon));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        String userEmail = PassportUserUtils.getEmail();
        if (!StringUtils.isEmpty(userEmail)) {
            String newEmail = AccountTextUtils.maskEmail(userEmail);
            emailSetText.setText(newEmail);
            emailLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Pingback.sendActFrom("setting_account_mail", getPageName());
                    PWebViewActivity.start(host, "https://m.video.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");
                }
            });
        } else {
            emailSetText.setText(R.string.psdk_phone_my_account_user_set);
            emailLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Pingback.sendActFrom("setting_account_mail", getPageName());
                    PWebViewActivity.start(host, "https://m.video.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
                }
            });
        }
    }

    /**
     * Hides the third-party binding row and its divider without any condition.
     */
    private void hideBind3rdAndSns() {
        rootView.findViewById(R.id.bind3rd_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_snslist).setVisibility(View.GONE);
    }

    /**
     * Asks the passport module asynchronously, sending the bean obtained with 214 and the host as
     * context. Only in the callback does it finish the host, record the last rpage and rseat, and
     * then send the bean obtained with 201. sender is final so that the callback can reuse it.
     */
    private void logout() {
        final CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean data = PassportExBean.obtain(214);
        data.context = host;
        sender.sendAsync(data, new CommunicationCallback<Object>() {
            @Override
            public void onResult(Object t) {
                host.finish();
                LoginManager.getInstance().setLastRpage("wd_settings");
                LoginManager.getInstance().setLastRseat("settings_logout");
                sender.send(PassportExBean.obtain(201));
            }
        });
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is reported, closes the host and is consumed by returning true. Any other key
        // returns false, leaving it to the caller.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Pingback.sendActFrom("settings_account_back", getPageName());
                if (host != null) {
                    host.finish();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Defaults to 0 until set, meaning no status has been determined. handleProtectAction matches
     * no case for 0, and refreshOnlineDevice(true, ...) fills it only while it is 0.
     */
    private int protectStatus; // 设备保护状态: 1-已开启, 2-未开通, 3-未开启

    /**
     * The protect rows depend on isAccountProtectOpen. Missing device info starts a fetch with
     * action 6, whose callback runs this method again. primaryDeviceState 2 hides both protect
     * rows. Otherwise the rows are shown and their taps load online-device info first when it is
     * missing. State 1 loads online devices to set status 1 or 3. Any other state sets status 2
     * with a two-device limit directly.
     */
    private void refreshSafeProtect() {
        if (AccountHelper.isAccountProtectOpen()) {
            if (DeviceManager.getInstance().getMdeviceInfo() == null) {
                fetchDeviceInfo(6);
            } else if (DeviceManager.getInstance().getMdeviceInfo().primaryDeviceState == 2) {
                protectLayout.setClickable(false);
                protectLayout.setVisibility(View.GONE);
                loginProtectLayout.setClickable(false);
                loginProtectLayout.setVisibility(View.GONE);
                loginProtectLine.setVisibility(View.GONE);
            } else {
                protectLayout.setVisibility(View.VISIBLE);
                loginProtectLayout.setVisibility(View.VISIBLE);
                loginProtectLine.setVisibility(View.VISIBLE);
                protectLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("setting_account_accguard", getPageName());
                        if (DeviceManager.getInstance().getOnlineDeviceInfo() == null) {
                            refreshOnlineDevice(true, 1);
                        } else {
                            handleProtectAction(1);
                        }
                    }
                });
                loginProtectLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (DeviceManager.getInstance().getOnlineDeviceInfo() == null) {
                            refreshOnlineDevice(true, 7);
                        } else {
                            handleProtectAction(7);
                        }
                    }
                });
                if (DeviceManager.getInstance().getMdeviceInfo().primaryDeviceState == 1) {
                    refreshOnlineDevice(false, -1);
                } else {
                    openProtectText.setText(R.string.psdk_device_management_not_open);
                    openProtectText.setTextColor(Color.parseColor("#eb3f25"));
                    DeviceManager.getInstance().setMaxDevices(2);
                    protectStatus = 2;
                }
            }
        } else {
            protectLayout.setClickable(false);
            protectLayout.setVisibility(View.GONE);
            loginProtectLine.setVisibility(View.GONE);
            loginProtectLayout.setClickable(false);
            loginProtectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the switch on only when the result extra is the success value; other results leave it
     * unchanged. It does nothing once the fragment is detached or the host is null. Exceptions
     * while reading the extra are logged instead of thrown.
     */
    private class FingerResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && host != null) {
                if (intent != null) {
                    try {
                        String result = intent.getStringExtra("KEY_FINGER_RESULT");
                        if ("FINGER_SET_RESULT_SUCCESS".equals(result)) {
                            fingerText.setSelected(true);
                        }
                    } catch (Exception e) {
                        LogBuffer.log("PhoneUnderLoginUI: ", e.getMessage());
                    }
                }

            }
        }

    }
}
