/*
 * Runs the step after a successful login for phone login pages. checkRegionThenLogin either asks
 * an AccountPresenter for the user's accounts (mainland IP and not Taiwan mode) or goes straight
 * to the subclass's goToNextPage. The presenter answers through onAccountInfo, which offers a
 * MultiAccountDialog when the fetch succeeded and otherwise moves on. It can also answer through
 * onError, which branches on a token, then on the code P00606, then on a message. The presenter
 * and the dialog are kept in fields so the error path can dismiss that dialog and reuse the same
 * presenter, so onError relies on checkRegionThenLogin and a successful onAccountInfo having run
 * first.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.AccountCallbacks;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.account.AccountPresenter;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;

public abstract class BaseLoginPage extends BasePhoneAccountPage implements AccountCallbacks.ResultListener {

    /**
     * Created only in checkRegionThenLogin. It is handed to the account dialog and reused by
     * onError to send a code.
     */
    private AccountCallbacks.PresenterContract loginPresenter;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Filled in onAttach from the superclass's host. Subclasses may reassign it with a narrower
     * type.
     */
    protected UIPageActivity activity;

    protected abstract void goToNextPage();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Taken after super.onAttach so the superclass's attach work has run before the host is
        // copied.
        this.activity = host;
    }

    @Override
    public void onAccountInfo(AccountInfo info) {
        // Hides the loading bar that checkRegionThenLogin showed, on both the success path and the
        // fallback path.
        activity.dismissLoadingBar();
        if (info != null && info.success) {
            multiAccountDialog = new MultiAccountDialog();
            // Cancelling the account choice continues the normal flow, the same outcome as a null
            // or failed fetch.
            multiAccountDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextPage();
                }
            });
            multiAccountDialog.setupDialog(loginPresenter, info, activity);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
        } else {
            goToNextPage();
        }
    }

    @Override
    public void onError(String code, String message, String token) {
        multiAccountDialog.dismiss();
        // A non-null token takes priority over the code. The presenter sends a code with it, and
        // on success a toast names the prefetched account (an empty name if there is none) and the
        // activity closes.
        if (token != null) {
            activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
            loginPresenter.sendCode(token, new NetworkCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    AccountInfo.AccountItem account = LoginManager.getInstance().getPrefetchConfig();
                    String useNewAccount = String
                            .format(activity.getString(AccountResources.StringRes.psdk_use_account_login),
                                    account != null ? account.name : "");
                    PassportSdk.getAccountStore().toast(activity, useNewAccount);
                    activity.finish();
                }

                @Override
                public void onFailed(String code, String error) {
                    activity.dismissLoadingBar();
                    // A failed send shows the server's message and code in a dialog. A network
                    // error instead gives the timeout pingback and a retry toast.
                    AccountDialogs.showMessageDialog(activity, error, code, getPingbackPage());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                    PassportSdk.getAccountStore()
                            .toast(activity,
                                    activity.getString(AccountResources.StringRes.psdk_tips_network_fail_and_try));
                }
            });
        } else if ("P00606".equals(code)) {
            // Code P00606 sets the device manager state and replaces this page with the phone
            // verification entrance. The prefetched phone, or an empty string when nothing was
            // prefetched, is passed along to prefill it.
            DeviceManager.getInstance().setState(4);
            Bundle bd = new Bundle();
            bd.putString("phoneNumber", LoginManager.getInstance().getPrefetchConfig() != null ? LoginManager
                    .getInstance().getPrefetchConfig().phone : "");
            activity.replaceUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bd);
        } else if (message != null) {
            AccountDialogs.showMessageDialog(activity, message, code, getPingbackPage());
        } else {
            // Reached when there is no token, no P00606 code and no message, so the failure is
            // reported as a timeout.
            Pingback.sendActFrom("psprt_timeout", getPingbackPage());
            PassportSdk.getAccountStore()
                    .toast(activity, activity.getString(AccountResources.StringRes.psdk_tips_network_fail_and_try));
        }
    }

    protected void checkRegionThenLogin() {
        // The account lookup only runs when both region conditions hold; any other combination
        // skips it.
        if (PassportSdk.getUserDataStore().isMainlandIP()
                && !PassportSdk.getUserDataStore().isTaiwanMode()) {
            activity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
            // A new presenter is built on every call with this page as its listener, replacing any
            // earlier one.
            loginPresenter = new AccountPresenter(this);
            loginPresenter.fetchAccounts();
        } else {
            goToNextPage();
        }
    }
}
