/*
 * Bind page that shows a full-screen DeviceBindWebView as its whole content and turns its bind
 * result into a success or failure toast. onCreateView builds the view and sends the bind_number
 * pingback, and onViewCreated attaches the result listener, configures the view and sets up the
 * host activity.
 */
package org.velreren.android.video.ui.account.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.thirdparty.DeviceBindWebView;
import com.iqiyi.passportsdk.thirdparty.DeviceBindWebView.BindResultListener;

import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class BindThirdPartyFragment extends AccountPageFragment {
    /**
     * Created in onCreateView, so it is already set when onViewCreated uses it.
     */
    private DeviceBindWebView thirdPartyView;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstance) {
        Pingback.sendAct("bind_number");
        thirdPartyView = new DeviceBindWebView(host);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thirdPartyView.setLayoutParams(params);
        return thirdPartyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        thirdPartyView.setBindResultListener(new BindResultListener() {
            @Override
            public void onBindResult(boolean success) {
                // Only a success sends the bind_successs pingback; both outcomes show a toast.
                if (success) {
                    Pingback.sendAct("bind_successs");
                    PassportSdk.getAccountStore().toast(host, getString(StringRes.psdk_phone_my_account_bind_success));
                } else {
                    PassportSdk.getAccountStore().toast(host, getString(StringRes.psdk_phone_my_account_bind_fail));
                }
            }
        });
        thirdPartyView.configureSettings();
        AccountViewUtils.setupActivity(host);
    }
}
