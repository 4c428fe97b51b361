/*
 * Runs the account inspection actions for the passport pages: binding a phone number, setting this
 * device as the main device, and resuming an inspection with a new token. Each network action
 * reports back through callbacks. These dismiss the loading bar, send a pingback on failure or
 * timeout, and show a toast or a message dialog. When the server returns error code P00223, the
 * code first refreshes the user info if a login token is present. It then stores the new token,
 * clears the session cookie and swaps in the inspection safety page through openInspectSafePage.
 * Setting the main device successfully ends in a dialog that leads to the primary device page.
 */
package org.velreren.android.video.ui.account.inspection;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountPageHelper;
import org.velreren.android.video.ui.account.login2.LoginTypeMapper;

/**
 * Only static helpers; the class keeps no state of its own, and all account state is read from and
 * written to the PassportAccountManager, LoginManager and DeviceManager singletons.
 */
public class InspectionActions {

    /**
     * 换绑手机
     *
     * @param activity  当前页面对象
     * @param phoneNumber 手机号
     * @param areaCode  手机号区号
     * @param pageAction 当前页面action
     * @param needLoading 是否显示Loading
     * @param rpage 所在页面
     */
    public static void bindPhone(final UIPageActivity activity, final String phoneNumber,
                                 final String areaCode, final int pageAction, final boolean needLoading, final String rpage) {

        // Every callback below calls dismissLoadingBar whether or not needLoading was set.
        if (needLoading) {
            activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
        }
        // The auth cookie and current token are read at call time and sent with the bind request,
        // and pageAction is turned into a login-type code by LoginTypeMapper.
        String authCookie = PassportAccountManager.getInstance().getAuthCookie();
        PassportAccountManager.getInstance().bindPhone(PassportAccountManager.getInstance().getToken(),
                phoneNumber, areaCode, authCookie, LoginTypeMapper.mapLoginTypeToCode(pageAction), new NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        // The new number is written into the local user info before the page
                        // switches, so local data matches what the server just accepted.
                        updateLocalPhone(phoneNumber);
                        activity.dismissLoadingBar();
                        AccountPageHelper.onRequestFinished(activity);
                        PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_my_account_bind_success);
                        activity.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
                    }

                    @Override
                    public void onFailed(final String errorCode, final String errorReason) {
                        activity.dismissLoadingBar();
                        Pingback.sendPsprt(rpage, new String[] {errorCode});
                        AccountPageHelper.onRequestFinished(activity);
                        // Code P00223 leads to the safety inspection page instead of the error
                        // dialog; a user info refresh is tried first only when LoginManager holds
                        // login info with a non-empty token.
                        if ("P00223".equals(errorCode)) {
                            if (LoginManager.getInstance().getLoginInfo() != null && !StringUtils.isEmpty(LoginManager.getInstance().getLoginInfo().getToken())) {
                                PassportApi.requestUserInfo(phoneNumber, areaCode, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        handleUserInfo((UserInfo2)object);

                                    }

                                    public void handleUserInfo(UserInfo2 userInfo2){
                                        if ("A00000".equals(userInfo2.getCode())) { // 重新获取账号成功
                                            activity.dismissLoadingBar();
                                            PassportAccountManager.getInstance().updateUserInfo(userInfo2);
                                            CheckEnvResult checkResult = LoginManager.getInstance().getLoginInfo();
                                            // Level 2 with auth type 3 stores the refreshed
                                            // primary token; any other combination, or no login
                                            // info, stores the ordinary token, so level 2 with
                                            // auth type 1 takes getToken().
                                            if (checkResult != null && checkResult.getLevel() == 2 && checkResult.getAuthType() == 3) {
                                                PassportAccountManager.getInstance().setToken(userInfo2.getPrimaryToken());
                                            } else {
                                                PassportAccountManager.getInstance().setToken(userInfo2.getToken());
                                            }
                                            // This runs after the token swap, and the safety page
                                            // then opens with the email from PassportUserUtils.
                                            PassportAccountManager.getInstance().setSessionCookie(null);    // clear session cookie
                                            openInspectSafePage(activity, phoneNumber, areaCode, PassportUserUtils.getEmail(), pageAction);
                                        } else {
                                            // A refresh answer with any other code still opens the
                                            // safety page, but leaves the stored user info, token
                                            // and cookie unchanged.
                                            openInspectSafePage(activity, phoneNumber, areaCode, PassportUserUtils.getEmail(), pageAction);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object object) {
                                        // When the refresh request fails, the dialog shows the
                                        // original bind error reason and code, not the refresh
                                        // failure.
                                        AccountDialogs.showMessageDialog(activity, errorReason, errorCode, rpage);
                                    }
                                });
                            }else{
                                // Without login info or a token there is nothing to refresh, so
                                // the safety page opens directly.
                                openInspectSafePage(activity, phoneNumber, areaCode, PassportUserUtils.getEmail(), pageAction);
                            }
                        } else {
                            AccountDialogs.showMessageDialog(activity, errorReason, errorCode, rpage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        AccountPageHelper.onRequestFinished(activity);
                        // A timeout logs a fixed "psprt_timeout" pingback with rpage rather than
                        // an error code.
                        Pingback.sendPsprt("psprt_timeout", rpage);
                        PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_tips_network_fail_and_try));
                    }
                });
    }

    // 更新本地保存的登录手机号
    private static void updateLocalPhone(String phone) {
        // Changes only the phone field of the login response on the copy, then writes the whole
        // copy back with setUserInfo.
        UserInfo info = PassportSdk.getUserCopy();
        info.getLoginResponse().phone = phone ;
        PassportSdk.setUserInfo(info);
    }

    /**
     * Second inspection of an action: the safety page opens again for it, going on from the
     * given login token.
     */
    public static void startSecondInspect(UIPageActivity activity, int pageAction, String phoneNumber,
                                          String areaCode, String token, boolean needLoading, String rpage) {
        // The given token becomes the current token before the safety page opens, so the page goes
        // on from that login state.
        PassportAccountManager.getInstance().setToken(token);
        openInspectSafePage(activity, phoneNumber, areaCode, PassportUserUtils.getEmail(), pageAction);
    }

    // 打开安全校验页面，UI_ACTION 由 pageAction 决定
    private static void openInspectSafePage(UIPageActivity activity,
                                            String phoneNumber, String areaCode, String email, int pageAction) {
        // pageAction values 11, 8, 6, 2 and 7 map to UI actions 200, 201, 202, 203 and 204; any
        // other value sends 0.
        int ui_action = 0;
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        // The raw pageAction travels under page_action_vcode next to the mapped UI_ACTION, so the
        // safety page receives both values.
        bundle.putInt("page_action_vcode", pageAction);
        switch (pageAction) {
            case 11:
                ui_action = 200;
                break;
            case 8:
                ui_action = 201;
                break;
            case 6:
                ui_action = 202;
                break;
            case 2:
                ui_action = 203;
                break;
            case 7:
                ui_action = 204;
                break;
        }
        bundle.putInt("UI_ACTION", ui_action);
        // Replaces the current page with the safety page, carrying this bundle.
        activity.replaceUIPage(PhoneAccountActivity.UiPage.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }

    /**
     * Asks the server to make this device the main device. Success shows a toast and the primary
     * device dialog, while P00223 goes to the safety page as in bindPhone but passes the given
     * email rather than PassportUserUtils.getEmail().
     */
    public static void setMainDevice(final UIPageActivity activity, final int pageAction,
                                     final String phoneNumber, final String areaCode, final String email,
                                     final boolean needLoading, final String rpage) {
        if (needLoading) {
            activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
        }
        PassportAccountManager.getInstance().setMainDevice(new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // A flag of "1" chooses the change-success text, and any other value, null
                // included, chooses the set-success text; showPrimaryDeviceDialog reads the same
                // flag again.
                if ("1".equals(DeviceManager.getInstance().getMainDeviceFlag())) {
                    PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_inspect_change_main_device_success));
                } else {
                    PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_inspect_set_main_device_success));
                }
                showPrimaryDeviceDialog(activity, phoneNumber, areaCode);
            }

            @Override
            public void onFailed(String errCode, final String errReason) {
                // Unlike bindPhone, the loading bar stays up here until each branch below
                // dismisses it, so it also covers the user info refresh.
                Pingback.sendPsprt(rpage, new String[] {errCode});
                if ("P00223".equals(errCode)) {
                    if (LoginManager.getInstance().getLoginInfo() != null && !StringUtils.isEmpty(LoginManager.getInstance().getLoginInfo().getToken())) {
                        PassportApi.requestUserInfo(phoneNumber, areaCode, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                handleUserInfo((UserInfo2)object);
                            }

                            public void handleUserInfo(UserInfo2 userInfo2){
                                if ("A00000".equals(userInfo2.getCode())) { // 重新获取账号成功
                                    activity.dismissLoadingBar();
                                    PassportAccountManager.getInstance().updateUserInfo(userInfo2);
                                    CheckEnvResult checkResult = LoginManager.getInstance().getLoginInfo();
                                    // Same token choice as in bindPhone: level 2 with auth type 3
                                    // takes the primary token, otherwise the ordinary token.
                                    if (checkResult != null && checkResult.getLevel() == 2 && checkResult.getAuthType() == 3) {
                                        PassportAccountManager.getInstance().setToken(userInfo2.getPrimaryToken());
                                    } else {
                                        PassportAccountManager.getInstance().setToken(userInfo2.getToken());
                                    }
                                    PassportAccountManager.getInstance().setSessionCookie(null);    // clear session cookie
                                    openInspectSafePage(activity, phoneNumber, areaCode, email, pageAction);
                                } else {
                                    activity.dismissLoadingBar();
                                    openInspectSafePage(activity, phoneNumber, areaCode, email, pageAction);
                                }
                            }

                            @Override
                            public void onFailure(Object object) {
                                activity.dismissLoadingBar();
                                // The dialog shows the main-device error, not the reason the
                                // refresh failed.
                                AccountDialogs.showMessageDialog(activity, errReason, errCode, rpage);
                            }
                        });
                    }else {
                        activity.dismissLoadingBar();
                        openInspectSafePage(activity, phoneNumber, areaCode, email, pageAction);
                    }
                } else {
                    activity.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(activity, errReason, errCode, rpage);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                Pingback.sendPsprt("psprt_timeout", rpage);
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Picks the dialog title and text by the main-device flag; once the OK dialog is dismissed,
     * the primary device page opens with the phone number and area code.
     */
    private static void showPrimaryDeviceDialog(final UIPageActivity activity, final String phoneNumber, final String areaCode) {
        String primaryDeviceDialogTitle;
        String primaryDeviceDialogTips;
        if ("1".equals(DeviceManager.getInstance().getMainDeviceFlag())) {
            primaryDeviceDialogTitle = activity.getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccuss_edit);
            primaryDeviceDialogTips = activity.getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            primaryDeviceDialogTitle = activity.getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccuss);
            primaryDeviceDialogTips = activity.getString(AccountResources.StringRes.psdk_account_primarydevice_setsuccusstext);
        }
        AccountDialogs.showTitledOkDialog(activity, primaryDeviceDialogTitle, primaryDeviceDialogTips,
                                     new DialogInterface.OnDismissListener() {
                                         @Override
                                         public void onDismiss(DialogInterface dialog) {
                                             Bundle bundle = new Bundle();
                                             bundle.putString("areaCode", areaCode);
                                             bundle.putString("phoneNumber", phoneNumber);
                                             // The flag is read again at dismiss time, so
                                             // page_action_primary is 11 when it is "1" then and
                                             // 14 otherwise, even if it changed while the dialog
                                             // was open.
                                             if ("1".equals(DeviceManager.getInstance().getMainDeviceFlag())) {
                                                 bundle.putInt("page_action_primary", 11);
                                             } else {
                                                 bundle.putInt("page_action_primary", 14);
                                             }

                             activity.replaceUIPage(PhoneAccountActivity.UiPage.PRIMARYDEVICE.ordinal(), true, bundle);
                                         }
                                     });
    }
}
