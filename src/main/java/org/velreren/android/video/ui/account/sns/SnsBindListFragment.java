/*
 * Lists the user's third-party account bindings and lets the user bind or unbind them; the only
 * item is a weibo button. The bind list is requested again each time the view is created and each
 * time the fragment is shown again. The reply arrives on WeakRefreshHandler, which updates the
 * button text when msg.what is -1 and dismisses the loading bar for any message while the fragment
 * is alive. Tapping the button checks the current user's mBindMap. A bound account leads through a
 * confirm dialog to an unbind request; an unbound one opens the SNSBIND page with the SNSType.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 第三方帐号绑定列表页面
 *
 */
public class SnsBindListFragment extends AccountPageFragment implements View.OnClickListener {

    /**
     * Indexed by bind_type - 1, so a bind_type of 1 maps to index 0, the weibo title. With one
     * entry, 1 is the only bind_type these lookups accept.
     */
    private static final int[] snsNameResIds = {
            AccountResources.StringRes.psdk_sns_title_weibo
    };

    private TextView weiboButton;

    public final String className = this.getClass().getSimpleName();

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_sns_bind_list;
    }

    private View rootView = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
        setupListeners();

        loadBindList();
        AccountViewUtils.onPageViewCreated(host);
    }

    /**
     * Android passes true here when the fragment becomes hidden. The list reloads only when the
     * value is false, meaning the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean userVisible) {
        super.onHiddenChanged(userVisible);
        if(!userVisible){
            loadBindList();
        }
    }

    public boolean setupListeners() {
        setClickListener(AccountResources.IdRes.btn_bind_weibo);
        return false;
    }

    private void setClickListener(int resId) {
        // Does nothing if the root view or the button with that id is missing.
        if (null != rootView && null != rootView
                .findViewById(resId))
            rootView.findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AccountResources.IdRes.btn_bind_weibo) {
            onSnsItemClicked(view.getId());
        }
    }

    /**
     * Only the weibo id fills in the SNSType. Any other id would leave its fields at their
     * defaults.
     */
    private void onSnsItemClicked(int resId) {
        final SNSType type = new SNSType();
        if (resId == AccountResources.IdRes.btn_bind_weibo) {
            type.config_name = "weibo";
            type.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
            type.login_type = 2;
        }

        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(101));
        // mBindMap keys are bind_type values as strings; a bind_type of 1 is looked up as "1". An
        // existing key means the account is bound, so the user is asked to confirm unbinding. A
        // missing key or a null map opens the bind page instead.
        if (userInfo.mBindMap != null && userInfo.mBindMap.containsKey(type.bind_type + "")) {
            showUnbindConfirm(type);
        } else {
            host.openUIPage(PhoneAccountActivity.UiPage.SNSBIND.ordinal(), type);
        }
    }

    private void showUnbindConfirm(final SNSType snsType) {
        AccountDialogs.createConfirmDialog((Activity) host,
                getString(AccountResources.StringRes.psdk_sns_unbind_msg),
                getString(AccountResources.StringRes.psdk_sns_unbind_btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindSns(snsType);
            }
        }, getString(AccountResources.StringRes.psdk_sns_unbind_btn_cancel), null);
    }

    /**
     * Shows the loading bar and requests unbinding for the given bind_type. Every reply dismisses
     * the bar and shows a toast.
     */
    private void unbindSns(final SNSType snsType) {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_data));

        ThirdpartyRequests.requestTokenByType(snsType.bind_type
                , new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleUnbindResult(s);
                    }

                    @Override
                    public void onFailure(Object data) {
                        host.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(host,
                                host.getString(AccountResources.StringRes.psdk_sns_unbind_fail, host.getString(snsNameResIds[snsType.bind_type-1])));
                    }

                    public void handleUnbindResult(String data) {
                        host.dismissLoadingBar();

                        // A null reply counts as failure. An empty string counts as success and
                        // refreshes the button text. Any other string counts as failure.
                        if (null == data)
                            PassportSdk.getAccountStore().toast(host,
                                    host.getString(AccountResources.StringRes.psdk_sns_unbind_fail, host.getString(snsNameResIds[snsType.bind_type-1])));
                        else if ("".equals(data)) {

                            PassportSdk.getAccountStore().toast(host,
                                    host.getString(AccountResources.StringRes.psdk_sns_unbind_success, host.getString(snsNameResIds[snsType.bind_type-1])));
                            refreshBindState();
                        } else
                            PassportSdk.getAccountStore().toast(host,
                                    host.getString(AccountResources.StringRes.psdk_sns_unbind_fail, host.getString(snsNameResIds[snsType.bind_type-1])));
                    }
                });
    }

    private void bindViews() {
        weiboButton = rootView.findViewById(AccountResources.IdRes.btn_bind_weibo);
    }

    /**
     * Holds the fragment weakly, so a pending reply does not keep a closed page in memory.
     */
    private WeakRefreshHandler bindListHandler = new WeakRefreshHandler(this);

    private void loadBindList() {
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_data));
        PassportSdk.getUserDataStore().getSNSBindList(host, bindListHandler);
    }
    private void bindHostActivity() {
        host.dismissLoadingBar();
    }

    /**
     * Sets the weibo button text to bound or bind, depending on whether the user's mBindMap has
     * the SINA ordinal as a key. Nothing changes when the map is null.
     */
    private void refreshBindState() {
        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(101));
        if (userInfo.mBindMap != null) {
            if (null != weiboButton)
                weiboButton.setText(
                        userInfo.mBindMap.containsKey(SNSType.SNSBIND_TYPE.SINA.ordinal() + "") ?
                                AccountResources.StringRes.psdk_snslist_bound : AccountResources.StringRes.psdk_snslist_bind);
        }
    }

    private static class WeakRefreshHandler extends Handler {
        private WeakReference<SnsBindListFragment> fragmentRef;

        public WeakRefreshHandler(SnsBindListFragment fragment) {
            this.fragmentRef = new WeakReference<SnsBindListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SnsBindListFragment fragment = fragmentRef.get();
            // Only msg.what -1 triggers a refresh, but the loading bar is dismissed for every
            // message while the fragment is still alive.
            if (fragment != null && msg.what == -1)
                fragment.refreshBindState();
            if(fragment!=null)
                fragment.bindHostActivity();
        }

    }


}
