/*
 * Binds a third-party account inside a ThirdpartyWebView. The page expects the host's transform
 * data to be an SNSType. When it is not, no title is set and the web view is never set up.
 * setupViews wires the back button and the bind callback, then starts binding with the type's
 * bind_type. The callback shows the loading bar when binding starts. On success or failure it
 * dismisses the bar, shows a toast naming the platform, destroys the web view and presses back.
 */
package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyBindCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * 社交帐号绑定页面
 *
 */
public class SnsBindWebFragment extends AccountPageFragment {

    /**
     * 该Fragment对应第三方平台
     */
    private SNSType snsType;
    private View rootView;
    private ThirdpartyWebView webView;

    public final String className = this.getClass().getSimpleName();

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_sns_webview;
    }

    /**
     * Stops and destroys the web view if one exists, then opens the bind list page.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {

            if (null != webView) {
                webView.stopLoading();
                webView.destroy();
            }

            host.openUIPage(PhoneAccountActivity.UiPage.SNSBINDLIST.ordinal());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Object transformData = host.getTransformData();
        // Title, views and page setup run only when the transform data is an SNSType, because the
        // title, the toasts and the bind call all read snsType.
        if (transformData instanceof SNSType) {
            snsType = (SNSType) transformData;
            setTitle(host.getString(AccountHelper.getSnsTitleRes(snsType.login_type)));
            setupViews();
            AccountViewUtils.onPageViewCreated(host);
        }

    }

    public void setTitle(String title) {
        ((TextView) rootView.findViewById(AccountResources.IdRes.phoneTitle)).setText(title);
    }

    /**
     * The platform title for the toast comes from login_type, while the bind request itself uses
     * bind_type.
     */
    @SuppressLint("StringFormatInvalid")
    private void onBindSuccess() {
        PassportSdk.getAccountStore().toast(host,
                host.getString(AccountResources.StringRes.psdk_sns_bind_success, host.getString(AccountHelper.getSnsTitleRes(snsType.login_type))));
        webView.destroy();
        host.sendBackKey();
    }

    @SuppressLint("StringFormatInvalid")
    private void onBindFailed() {
        PassportSdk.getAccountStore().toast(host,
                host.getString(AccountResources.StringRes.psdk_sns_bind_fail, host.getString(AccountHelper.getSnsTitleRes(snsType.login_type))));
        webView.destroy();
        host.sendBackKey();
    }

    public boolean setupViews() {
        ((TextView) rootView.findViewById(AccountResources.IdRes.phoneTopMyAccountBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.sendBackKey();
            }
        });
        webView = rootView.findViewById(AccountResources.IdRes.thirdpartyWebView);
        // The callback is set before bindThirdparty, so the start event already finds a listener
        // to show the loading bar.
        webView.setThirdpartyBindCallback(new ThirdpartyBindCallback() {

            @Override
            public void onBindStart() {
                host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            }

            @Override
            public void onBindSuccess() {
                host.dismissLoadingBar();
                SnsBindWebFragment.this.onBindSuccess();

            }

            @Override
            public void onBindFailure() {
                host.dismissLoadingBar();
                onBindFailed();
            }
        });
        webView.bindThirdparty(snsType.bind_type);
        return true;
    }

}
