/*
 * Runs one of two dialog flows on an otherwise empty page, chosen by a flag in the host's
 * transform data. The sign-out flow logs out and closes the host once the logout dialog reports a
 * result. The close-account flow shows the protocol dialog and, on agreement, sends a confirm
 * request carrying the auth cookie. It then logs out on success or shows the server's message.
 */
package org.velreren.android.video.ui.account.login.logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.mdevice.CloseAccountApi;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.video.module.icommunication.CommunicationCallback;

/**
 * Account logout page. With is_open_logout the user signs out after the logout dialog; without
 * it the close-account protocol is shown and, once agreed, the account close is confirmed.
 */
public class LogoutFragment extends AccountPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page draws nothing itself; an empty FrameLayout gives the dialogs a view to sit on.
        return new FrameLayout(host);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object data = host.getTransformData();
        // Anything other than a Bundle, including null, counts as false and leads to the
        // close-account flow.
        boolean openLogout = data instanceof Bundle && ((Bundle) data).getBoolean("is_open_logout");
        if (openLogout) {
            AccountHelper.showLogoutDialog(host, new CommunicationCallback() {
                @Override
                public void onResult(Object object) {
                    PassportSdk.logout();
                    host.finish();
                }
            });
        } else {
            AccountDialogs.showLogoutProtocolDialog(host, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCloseAccount();
                }
            });
        }
    }

    private void confirmCloseAccount() {
        // The loading bar stays up until either callback dismisses it.
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .confirmCloseAccount(PassportUserUtils.getAuthCookie());
        // The callback is set before the request is passed to the account cache at the end of this
        // method.
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The answer can arrive after the fragment has left its activity; returning early
                // avoids touching a host that is gone.
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                // Only the code A00000 counts as a confirmed close; any other code shows the
                // server's message and code and keeps the user signed in.
                if ("A00000".equals(response.optString("code"))) {
                    PassportSdk.logout();
                    host.finish();
                } else {
                    AccountDialogs.showMessageDialog(host, response.optString("msg"), response.optString("code"), "");
                }
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                host.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
        PassportSdk.getAccountCache().request(request);
    }
}
