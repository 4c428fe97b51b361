/*
 * Shows and toggles login protection for trusted devices. Protection state lives in the
 * DeviceManager singleton: a max-devices value of 1 means on, and any other value means off. That
 * singleton also caches online, trusted and add-trust device info. With the refresh flag from the
 * host's transform data, the page fetches online info to set that value. Otherwise it renders from
 * cached trust info. A trust-list load chains requestDeviceList, loadDeviceInfoAndUpdate and
 * handleProtectSwitch, ending in a full redraw or a list rebind. Every network callback checks
 * isAdded before touching views or the host.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class ProtectDeviceFragment extends BasePhoneAccountPage
{
    private View errorLayout;
    private View contentLayout;
    private PtrSimpleRecyclerView deviceListView;
    private PTextView onlineDeviceText;
    private PTextView protectLoginText;
    private PTextView protectStatusText;
    private PTextView openTipText;
    private ImageView arrowView;

    private OnlineDeviceAdapter deviceAdapter;

    /**
     * Last trusted-device info, mirrored into DeviceManager; finishDeviceRefresh reads it to
     * rebind the list.
     */
    private OnlineDeviceInfo deviceInfo;

    /**
     * Set only by updateProtectViews; the switch click reads it to choose between the
     * close-confirm dialog and an immediate open.
     */
    private boolean protectEnabled;
    //传递必须数据刷新页面
    private boolean needRefreshData;

    @Override
    protected int getLayoutId()
    {
        return AccountResources.LayoutRes.psdk_protect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initViews, which finds every view through contentView.
        contentView = view;
        // Must run before the branch below, since it sets needRefreshData; without a Bundle flag
        // the page uses cached data.
        readTransformData();
        initViews();
            if(needRefreshData){
                fetchDeviceInfo();
            }else{
                //切换页面，优先使用已缓存的数据
                updateProtectViews();
            }
        bindListeners();
        reportPageShow();
    }

    private void initViews()
    {
        errorLayout = contentView.findViewById(AccountResources.IdRes.rl_error_layout);
        contentLayout = contentView.findViewById(AccountResources.IdRes.rl_content_layout);
        deviceListView = (PtrSimpleRecyclerView) contentView.findViewById(AccountResources.IdRes.rcv_online_device);
        onlineDeviceText = (PTextView) contentView.findViewById(AccountResources.IdRes.tv_online_device);
        protectLoginText = (PTextView) contentView.findViewById(AccountResources.IdRes.tv_login_protct);
        protectStatusText = (PTextView) contentView.findViewById(AccountResources.IdRes.tv_protect_status);
        openTipText = (PTextView) contentView.findViewById(AccountResources.IdRes.txt_open_tip);
        arrowView = (ImageView) contentView.findViewById(AccountResources.IdRes.arrow);
        deviceListView.setLayoutManager(new LinearLayoutManager(host));
        deviceAdapter = new OnlineDeviceAdapter(host, 1, "", this);
        deviceListView.setAdapter(deviceAdapter);
    }

    /** 根据状态来显示保护控件是否显示 */
    private void updateProtectViews()
    {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        protectStatusText.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        // setPadding takes raw pixels, not dp.
        protectLoginText.setPadding(24, 0, 24, 0);
        // With no cached trust info, it loads the trust list and returns. That load's success path
        // ends in handleProtectSwitch(false), which calls this method again once the cache is
        // filled.
        deviceInfo = DeviceManager.getInstance().getTrustDeviceInfo();
        if (deviceInfo == null)
        {
            requestDeviceList(false);
            return;
        }
        OnlineDeviceInfo.NumItem numItem = deviceInfo.numItem;
        if (numItem != null)
        {
            // Fills the format arguments in order: total count, trusted-device count, max safe
            // number. For example, all=5, two devices and maxSafeNum=3 give 5, 2, 3. A null device
            // list counts as 0.
            String tipString = String.format(getString(AccountResources.StringRes.psdk_open_protect_tip), numItem.all, deviceInfo.devices == null ? 0 : deviceInfo.devices.size(), deviceInfo.maxSafeNum);
            openTipText.setText(tipString);
        }
        // Only 1 is the on state. After a close (2) or a fetch showing protection off (3), the
        // else branch hides the list.
        if (DeviceManager.getInstance().getMaxDevices() == 1)
        {
            protectEnabled = true;
            protectLoginText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountResources.DrawableRes.psdk_switch_selected,
                0);
            onlineDeviceText.setVisibility(View.VISIBLE);
            onlineDeviceText.setText(getString(AccountResources.StringRes.psdk_granted_device));
            deviceListView.setVisibility(View.VISIBLE);
            deviceAdapter.setDevices(deviceInfo.devices);
        } else
        {
            protectLoginText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountResources.DrawableRes.psdk_switch_not_selected, 0);
            protectEnabled = false;
            onlineDeviceText.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
        }
    }

    private void bindListeners()
    {
        protectLoginText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Turning protection off needs confirmation in a dialog. Turning it on calls
                // openProtect directly.
                if (protectEnabled)
                {
                    Pingback.sendActFrom("prot_swhclse", getPingbackPage());
                    Pingback.sendAct("prot_confcls");
                    AccountDialogs.createConfirmDialog((Activity) host, (CharSequence) getString(AccountResources.StringRes.psdk_close_login_protect_tip),
                        getString(AccountResources.StringRes.psdk_phone_my_account_user_closeprotect_text_left), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Pingback.sendActFrom("prot_clseok", "prot_confcls");
                                closeProtect();
                            }
                        }, getString(AccountResources.StringRes.psdk_phone_my_account_user_closeprotect_text_right), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Pingback.sendActFrom("prot_clsfail", "prot_confcls");
                            }
                        });
                } else
                {
                    Pingback.sendActFrom("prot_swlopn", getPingbackPage());
                    openProtect();
                }
            }
        });
        // Only pull-down refresh is active. It reloads the trust list with the pull spinner
        // instead of the loading bar.
        deviceListView.setPullLoadEnable(false);
        deviceListView.setOnRefreshListener(new PullToRefreshLayout.RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                requestDeviceList(true);
            }

            @Override
            public void onLoadMore()
            {

            }
        });
    }

    /**
     * Always stops the spinner. On success it rebinds from the field, which requestDeviceList's
     * success set before the chained request.
     */
    private void finishDeviceRefresh(boolean success)
    {
        deviceListView.stopRefresh();
        if (success)
            deviceAdapter.setDevices(deviceInfo != null ? deviceInfo.devices : null);
    }

    /**
     * Reuses cached online info when present, skipping the network call. Either way
     * handleDeviceInfo runs only when that cache is non-null.
     */
    private void fetchDeviceInfo()
    {
        host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        if (DeviceManager.getInstance().getOnlineDeviceInfo() == null)
        {
            DeviceRequests.fetchOnlineDevices(new ResponseCallback<OnlineDeviceInfo>()
            {
                @Override
                public void onFailure(Object obj)
                {
                    if (isAdded())
                    {
                        host.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    }
                }

                @Override
                public void onSuccess(OnlineDeviceInfo deviceInfo)
                {
                    if (null == deviceInfo)
                    {
                        // A null body is treated like a network failure: dismiss the bar and show
                        // a toast.
                        onFailure(null);
                        return;
                    }
                    // Cached before the isAdded check, so a later page show can reuse it even if
                    // this fragment has detached.
                    DeviceManager.getInstance().setOnlineDeviceInfo(deviceInfo);
                    if (isAdded())
                    {
                        host.dismissLoadingBar();
                        handleDeviceInfo();
                    }
                }
            });
        } else
        {
            host.dismissLoadingBar();
            handleDeviceInfo();
        }
    }

    private void handleDeviceInfo()
    {
        // Maps the server's openProtect flag onto max devices: 1 when on, 3 when off.
        if (DeviceManager.getInstance().getOnlineDeviceInfo().openProtect)
        {
            DeviceManager.getInstance().setMaxDevices(1);
            // 打开了登录保护
            this.requestDeviceList(false);
        } else
        {
            DeviceManager.getInstance().setMaxDevices(3);
            // 关闭了登录保护
            updateProtectViews();
        }
    }

    /**
     * pullRefresh true skips the loading bar, because the pull spinner already shows progress. On
     * failure it also stops that spinner.
     */
    public void requestDeviceList(final boolean pullRefresh)
    {
        if (!pullRefresh)
            this.host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        DeviceRequests.fetchTrustDevices(new ResponseCallback<OnlineDeviceInfo>()
        {
            @Override
            public void onFailure(Object obj)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    // A failure of this request stops the pull spinner; loadDeviceInfoAndUpdate
                    // does the same for its own failure.
                    if (pullRefresh)
                        finishDeviceRefresh(false);
                }
            }

            @Override
            public void onSuccess(OnlineDeviceInfo deviceInfo)
            {
                if (null == deviceInfo)
                {
                    onFailure(null);
                    return;
                }
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    // Stored in the field and in DeviceManager before the next request. That way
                    // updateProtectViews and finishDeviceRefresh see the new list rather than
                    // refetching.
                    ProtectDeviceFragment.this.deviceInfo = deviceInfo;
                    DeviceManager.getInstance().setTrustDeviceInfo(ProtectDeviceFragment.this.deviceInfo);
                    // Dismisses the bar and then shows it again for the add-trust request when
                    // this is not a pull refresh.
                    loadDeviceInfoAndUpdate(pullRefresh);

                }
            }
        });
    }

    /**
     * A pull refresh only rebinds the list. Other loads redraw the whole protect section.
     */
    private void handleProtectSwitch(boolean pullRefresh)
    {
        if (pullRefresh)
            finishDeviceRefresh(true);
        else
            updateProtectViews();
    }

    private void closeProtect()
    {
        host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        DeviceRequests.closeDeviceProtect(new ResponseCallback<Void>()
        {
            @Override
            public void onFailure(Object obj)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Void pResponse)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    // 2 marks protection off, so updateProtectViews shows the off state from
                    // cached trust info without a new request.
                    DeviceManager.getInstance().setMaxDevices(2);
                    updateProtectViews();
                }
            }
        });
    }

    private void openProtect()
    {
        host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        DeviceRequests.openDeviceProtect(new ResponseCallback<Void>()
        {
            @Override
            public void onFailure(Object obj)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Void pResponse)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    // Sets the on state first, then reloads the trust list so the redraw shows the
                    // granted devices.
                    DeviceManager.getInstance().setMaxDevices(1);
                    requestDeviceList(false);
                }
            }
        });
    }

    /**
     * A non-Bundle object, or a missing key, leaves needRefreshData false, and the page then uses
     * cached data.
     */
    private void readTransformData(){
        Object obj = host.getTransformData();
        if(obj instanceof Bundle){
            needRefreshData = ((Bundle) obj).getBoolean("isNeedRefreshData",false);
        }
    }

    @Override
    protected String getPageName()
    {
        return "PhoneTrustDeviceUI";
    }

    @Override
    protected String getPingbackPage()
    {
        // The pingback page name follows the live max-devices value, so it changes right after an
        // open or close.
        return DeviceManager.getInstance().getMaxDevices() != 1 ? "prot_cls" : "prot_ok";
    }

    /**
     * Last step of the trust-list chain. It fetches online devices for adding trust, caches them,
     * then finishes through handleProtectSwitch. Failure toasts and stops the pull spinner but
     * leaves the views as they were.
     */
    private void loadDeviceInfoAndUpdate(final boolean pullRefresh)
    {
        if (!pullRefresh)
            this.host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        DeviceRequests.fetchOnlineDevicesForAddTrust(new ResponseCallback<OnlineDeviceInfo>()
        {
            @Override
            public void onFailure(Object obj)
            {
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    if (pullRefresh)
                        finishDeviceRefresh(false);
                }
            }

            @Override
            public void onSuccess(OnlineDeviceInfo deviceInfo)
            {
                if (null == deviceInfo)
                {
                    onFailure(null);
                    return;
                }
                if (isAdded())
                {
                    host.dismissLoadingBar();
                    DeviceManager.getInstance().setAddTrustDeviceInfo(deviceInfo);
                    handleProtectSwitch(pullRefresh);
                }
            }
        });
    }
}
