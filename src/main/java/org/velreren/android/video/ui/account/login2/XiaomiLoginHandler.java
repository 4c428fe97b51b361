/*
 * Runs a Xiaomi sign-in for an account activity. loginWithXiaomi hands this handler to the SDK's
 * SSO call, and a message with what 123 brings the authorization code into requestXiaomiOpenId.
 * That method trades the code for an open id, then requests user info, and each user-info outcome
 * drives the host's UI. A synced login records way 30, then either routes to a phone page or calls
 * startRegionCheck. Under a mainland IP outside Taiwan mode, startRegionCheck fetches accounts
 * through an AccountPresenter that reports back to onAccountInfo or onError; otherwise it goes
 * straight to navigateAfterLogin. regionChecker and multiAccountDialog are shared between the
 * check and those callbacks.
 */
package org.velreren.android.video.ui.account.login2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.account.AccountPresenter;
import com.iqiyi.passportsdk.account.AccountCallbacks.PresenterContract;
import com.iqiyi.passportsdk.account.AccountCallbacks.ResultListener;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;
import com.iqiyi.passportsdk.thirdparty.sso.XiaomiOpenIdTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.PhoneAccountActivity.UiPage;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

/**
 * Built with Handler's no-argument constructor, so messages are handled on the looper of the
 * thread that creates it.
 */
public class XiaomiLoginHandler extends Handler implements ResultListener {

    // Xiaomi open platform app id
    private final Long xiaomiAppId = 0L;
    /**
     * Passed with the app id to the SDK's xiaomiSSO call.
     */
    private final String callbackUrl = "http://passport.example/apis/thirdparty/callback.action";
    /**
     * Held weakly so this handler does not keep the activity alive. get() returns null once it is
     * collected; onAccountInfo and requestXiaomiOpenId test for that.
     */
    private WeakReference<AccountBaseActivity> hostRef;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Assigned by startRegionCheck and read later by onAccountInfo to set up the dialog and by
     * onError to send the token.
     */
    private PresenterContract regionChecker;

    public XiaomiLoginHandler(AccountBaseActivity host) {
        hostRef = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 123 must carry the authorization code as a String in obj. 321 shows a failure
        // toast, and every other value is ignored.
        switch (msg.what) {
            case 123:
                requestXiaomiOpenId(hostRef.get(), (String) msg.obj);
                break;
            case 321:
                //请求小米授权失败
                PassportSdk.getAccountStore().toast(PassportSdk.getContext(), "登录授权失败");
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到小米登录
     *
     * @param host 承载activity
     */
    public void loginWithXiaomi(AccountBaseActivity host) {
        PassportSdk.getUserDataStore().sdkLogin().xiaomiSSO(xiaomiAppId, callbackUrl, host, this);
    }

    /**
     * 根据小米授权码获取openid
     */
    private void requestXiaomiOpenId(final AccountBaseActivity host, final String code) {
        // A collected host or an empty code ends here silently, before any loading bar is shown.
        if (host == null || TextUtils.isEmpty(code)) {
            return;
        }
        // The casts are taken once here. The callbacks below use activity when host is an
        // InterflowActivity and uiActivity otherwise.
        final InterflowActivity activity = host instanceof InterflowActivity ? (InterflowActivity) host : null;
        final UIPageActivity uiActivity = host instanceof UIPageActivity ? (UIPageActivity) host : null;

        final XiaomiOpenIdTask xiaomiTask = new XiaomiOpenIdTask();
        // Each terminal callback below dismisses this bar: every user-info outcome except onStart,
        // the open-id failure and a null open id.
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_login));
        // The XiaomiOpenIdTask both builds the URL from the app id and the code and parses the
        // response, so onSuccess receives the open id as a String.
        HttpRequest request = HttpRequest
                .newRequest(String.class)
                .setParser(xiaomiTask)
                .setUrl(xiaomiTask.buildUrl(Long.toString(xiaomiAppId), code))
                .setTimeout(0).enableForceRefresh()
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        loginWithOpenId((String) result);
                    }

                    public void loginWithOpenId(String openId) {
                        // A null open id is handled like a request failure.
                        if (openId != null) {
                            // The original authorization code is sent again along with the open
                            // id.
                            ThirdpartyRequests.requestUserInfo(openId, code, new ThirdPartyCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                @SuppressLint("StringFormatInvalid")
                                public void onSyncSuccess() {
                                    // Account type and last sign-in way are both set to 30, which
                                    // LoginPreferences counts as known but neither quick nor
                                    // phone.
                                    PassportUserUtils.setAccountType(30);//设置登录方式为小米
                                    LoginPreferences.setLastLoginWay(String.valueOf(30));
                                    Pingback.sendAct("mba3rdlgnok_xm");
                                    host.dismissLoadingBar();
                                    PassportSdk.getAccountStore().toast(host, host.getString(R.string.psdk_sns_login_success, host.getString(R.string.psdk_sns_title_xiaomi)));
                                    // Only when the login action is not 1 and
                                    // AccountHelper.isPhoneBound() is true does this open the
                                    // bind-phone page (jump code 3). Every other case runs
                                    // startRegionCheck.
                                    if (PassportUserUtils.getLoginAction() != 1) {
                                        if (AccountHelper.isPhoneBound()) {
                                            if (host instanceof InterflowActivity) {
                                                activity.jumpToPhoneAccount(3, null);
                                            } else {
                                                uiActivity.replaceUIPage(UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
                                            }
                                        } else {
                                            startRegionCheck();
                                        }
                                    } else {
                                        startRegionCheck();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    showLoginFailed();
                                }

                                // Locked accounts and expired tokens both open device verification
                                // with isSetPrimaryDevice false. They differ only in target: jump
                                // 9 or VERIFY_DEVICE here, jump 29 or VERIFY_DEVICE_H5 below.
                                @Override
                                public void onAccountLocked() {
                                    host.dismissLoadingBar();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSetPrimaryDevice", false);
                                    if (host instanceof InterflowActivity) {
                                        activity.jumpToPhoneAccount(9, bundle);
                                    } else {
                                        uiActivity.openUIPage(UiPage.VERIFY_DEVICE.ordinal(), bundle);
                                    }
                                }

                                @Override
                                public void onTokenExpired() {
                                    host.dismissLoadingBar();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSetPrimaryDevice", false);
                                    if (host instanceof InterflowActivity) {
                                        activity.jumpToPhoneAccount(29, bundle);
                                    } else {
                                        uiActivity.openUIPage(UiPage.VERIFY_DEVICE_H5.ordinal(), bundle);
                                    }
                                }

                                @Override
                                public void onRedirect(String url) {
                                    host.dismissLoadingBar();
                                    AccountDialogs.showUnproDeviceLoginDialog(host, url, "accguard_unprodevlogin");
                                }

                                // Marks the pending login as cancelled and unfinished before
                                // opening the phone-verification entry (jump code 16), the same
                                // target as onError's P00606 branch.
                                @Override
                                public void onPasswordRequired() {
                                    host.dismissLoadingBar();
                                    LoginManager.getInstance().setCancelled(true);
                                    LoginManager.getInstance().setFinished(false);
                                    if (host instanceof InterflowActivity) {
                                        activity.jumpToPhoneAccount(16, null);
                                    } else {
                                        uiActivity.openUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                    }
                                }

                                @Override
                                public void onVerifyRequired(String code, String wdc) {
                                    host.dismissLoadingBar();
                                    AccountDialogs.showSilentOkDialog(host, wdc, null);
                                }

                                @Override
                                public void onWarning(String ico, String act) {
                                    host.dismissLoadingBar();
                                    AccountDialogs.showUnproDeviceLoginDialog(host, "", null);
                                }
                            });
                        } else {
                            showLoginFailed();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        showLoginFailed();
                        LogBuffer.log("XiaoMi", "get xiaomi openID  onNetWorkException");
                    }

                    // Shared by the HTTP failure, the null open id and the user-info failure. It
                    // toasts with the application context, not the host.
                    void showLoginFailed() {
                        host.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(PassportSdk.getContext(), "登录失败，请重试");
                    }
                });
        // The request is handed to the account cache, which calls back into the callback above.
        PassportSdk.getAccountCache().request(request);
    }

    @Override
    public void onAccountInfo(AccountInfo accountInfo) {
        // Dismisses the bar shown by startRegionCheck. Nothing is done once the host is gone.
        final AccountBaseActivity host = hostRef.get();
        if (host == null) {
            return;
        }
        host.dismissLoadingBar();
        //若多账号，则显示tips
        if (accountInfo != null && accountInfo.success) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateAfterLogin();
                }
            });

            // regionChecker is handed to the dialog so it can act on the fetched accounts. The
            // host is read again from the weak reference.
            multiAccountDialog.setupDialog(regionChecker, accountInfo, hostRef.get());
            multiAccountDialog.show(hostRef.get().getSupportFragmentManager(), "multiAccount");
            return;
        }
        navigateAfterLogin();
    }

    /**
     * Reached through the presenter created in startRegionCheck. It first closes the dialog opened
     * by onAccountInfo. A non-null token is sent through regionChecker; on success the host is
     * finished. Otherwise code P00606 opens phone verification, a message shows a dialog, and the
     * fallback is a network toast.
     */
    @Override
    public void onError(String code, String message, final String token) {
        final AccountBaseActivity host = hostRef.get();
        multiAccountDialog.dismiss();

        if (token != null) {
            host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
            regionChecker.sendCode(token, new NetworkCallback() {
                @Override
                public void onSuccess() {
                    host.dismissLoadingBar();
                    AccountInfo.AccountItem accountItem = LoginManager.getInstance().getPrefetchConfig();
                    // Uses the prefetched account's name, or an empty string when there is none.
                    String successText = String.format(host.getString(R.string.psdk_use_account_login),
                            accountItem != null ? accountItem.name : "");
                    PassportSdk.getAccountStore().toast(host, successText);
                    host.finish();
                }

                @Override
                public void onFailed(String code, String message) {
                    host.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(host, message, code, "");
                }

                @Override
                public void onNetworkError() {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);
                }
            });
            return;
        } else if ("P00606".equals(code)) {
            // Sets device state 4 before opening the verification page with the prefetched phone
            // number, or an empty string when none is prefetched.
            DeviceManager.getInstance().setState(4);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", LoginManager.getInstance().getPrefetchConfig() != null ? LoginManager.getInstance().getPrefetchConfig().phone : "");
            if (host instanceof InterflowActivity) {
                ((InterflowActivity) host).jumpToPhoneAccount(16, bundle);
            } else {
                ((UIPageActivity) host).replaceUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
            }
            return;
        } else if (message != null) {
            AccountDialogs.showMessageDialog(host, message, code, "");
        } else {
            PassportSdk.getAccountStore().toast(host, R.string.psdk_tips_network_fail_and_try);
        }
    }

    protected void startRegionCheck() {
        // Runs the account fetch only for a mainland IP outside Taiwan mode. Each call makes a new
        // AccountPresenter with this as listener and replaces regionChecker. Results arrive in
        // onAccountInfo or onError, which dismiss or replace the bar shown here.
        if (PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode()) {
            hostRef.get().showLoginLoadingBar(hostRef.get().getString(R.string.psdk_loading_wait));
            regionChecker = new AccountPresenter(this);
            regionChecker.fetchAccounts();
        } else {
            navigateAfterLogin();
        }
    }

    private void navigateAfterLogin() {
        // A retry count of 0 opens the logged-in page (jump 0 or UNDERLOGIN). Any other count just
        // finishes the host.
        if (LoginManager.getInstance().getRetryCount() == 0) {
            if (hostRef.get() instanceof InterflowActivity) {
                ((InterflowActivity) hostRef.get()).jumpToPhoneAccount(0, null);
            } else {
                ((UIPageActivity) hostRef.get()).openUIPage(UiPage.UNDERLOGIN.ordinal());
            }
        } else {
            hostRef.get().finish();
        }
    }
}
