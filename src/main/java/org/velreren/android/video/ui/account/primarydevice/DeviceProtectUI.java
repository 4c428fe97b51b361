/*
 * Shows the devices currently logged in to the account, with a link to the trusted-device page. On
 * creation it reads a refresh flag from the host's transform data. If the flag is set, it fetches
 * device info and then the online devices, storing both in the DeviceManager singleton. Otherwise
 * it renders whatever online-device data that singleton already holds. Showing the page again, or
 * tapping the error view, repeats the full two-step fetch, while pull-to-refresh re-requests only
 * the online devices. The fetched protect flag sets the maximum device count, which in turn picks
 * the pingback page label.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class DeviceProtectUI extends BasePhoneAccountPage {

    /**
     * Set only from the "isNeedRefreshData" transform entry and false by default, so the page
     * normally draws from cached data without a request.
     */
    private boolean needRefreshData;
    private PTextView toLoginProtectView;
    private PTextView openTipText;
    private PTextView onlineDeviceText;
    private PRelativeLayout bottomTipsLayout;
    private PLinearLayout statusLayout;
    private OnlineDeviceAdapter deviceAdapter;
    /**
     * Snapshot of DeviceManager's online-device info, taken each time the list is drawn;
     * getPingbackPage reads it, so its label depends on when this was last refreshed.
     */
    private OnlineDeviceInfo onlineDeviceInfo;
    private PtrSimpleRecyclerView deviceListView;
    private View contentLayout;
    private View errorLayout;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_protect;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.contentView = contentView;
        parseTransformData();
        initViews();
        // Either path ends in showDeviceList: directly here, or from the fetch callback once both
        // requests succeed.
        if (needRefreshData) {
            fetchDeviceInfo();
        } else {
            showDeviceList();
        }
        if (PassportSdk.isLoggedIn()) {
            // Logs the user id with a fixed mask as the second field, and only for a logged-in
            // user.
            LogBuffer.logFormat("PhoneAccountProtectUI", "%s,%s", PassportUserUtils.getUserId(),
                    "***");
        }
        reportPageShow();
    }

    private void parseTransformData() {
        // host is assigned in onAttach, which runs before onViewCreated, so it is set here.
        Object transform = host.getTransformData();
        if (transform instanceof Bundle) {
            Bundle data = (Bundle) transform;
            needRefreshData = data.getBoolean("isNeedRefreshData", false);
        }
    }

    @Override
    protected String getPageName() {
        return "PhoneAccountProtectUI";
    }

    @Override
    protected String getPingbackPage() {
        // Example: with a max of 1 the label is "dev_protd". With any other max it depends on the
        // snapshot: a non-empty suggestDeviceId gives "dev_nosugprot", an empty one gives
        // "dev_noprot", and no snapshot yet gives "".
        int devices = DeviceManager.getInstance().getMaxDevices();
        if (devices == 1) {
            return "dev_protd";
        } else if (onlineDeviceInfo != null) {
            String suggestPrimaryDeviceId = onlineDeviceInfo.suggestDeviceId;
            if (!TextUtils.isEmpty(suggestPrimaryDeviceId)) {
                return "dev_nosugprot";
            } else {
                return "dev_noprot";
            }
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other kind of
        // Context.
        host = (PhoneAccountActivity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Every return to visibility triggers a full refetch with the loading bar, whatever
            // needRefreshData held.
            fetchDeviceInfo();
        }
    }

    private void initViews() {
        errorLayout = contentView.findViewById(AccountResources.IdRes.rl_error_layout);
        contentLayout = contentView.findViewById(AccountResources.IdRes.rl_content_layout);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Keeps the content 70dp above the bottom edge of its parent layout.
        contentParams.setMargins(0, 0, 0, StringUtils.dpToPx(70.0F));
        contentLayout.setLayoutParams(contentParams);

        deviceListView = contentView.findViewById(AccountResources.IdRes.rcv_online_device);
        openTipText = contentView.findViewById(AccountResources.IdRes.txt_open_tip);
        statusLayout = contentView.findViewById(AccountResources.IdRes.pl_status);
        onlineDeviceText = contentView.findViewById(AccountResources.IdRes.tv_online_device);
        bottomTipsLayout = contentView.findViewById(AccountResources.IdRes.psdk_rl_login_protect_bottom_tips);
        toLoginProtectView = contentView.findViewById(AccountResources.IdRes.psdk_to_login_protect);

        toLoginProtectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrustDevicePage();
            }
        });
        // Nothing in this class makes these two views visible again.
        statusLayout.setVisibility(View.GONE);
        openTipText.setVisibility(View.GONE);

        deviceListView.setLayoutManager(new LinearLayoutManager(host));
        // Pull-up loading is disabled, and both listener methods run the same online-device
        // refetch without the loading bar.
        deviceListView.setPullLoadEnable(false);
        deviceListView.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                fetchOnlineDevices(false);
            }

            @Override
            public void onLoadMore() {
                fetchOnlineDevices(false);
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the full two-step fetch.
                fetchDeviceInfo();
            }
        });
    }

    private void fetchDeviceInfo() {
        // All content hides while loading, so only the loading bar, or later the error view, is on
        // screen.
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        bottomTipsLayout.setVisibility(View.GONE);
        host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        // Two chained requests: online devices are requested only after device info arrives
        // non-null and the fragment is still added.
        DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                handleMdeviceInfo(data);
            }

            public void handleMdeviceInfo(MdeviceInfo data) {
                if (data == null) {
                    // A null payload is handled exactly like a failed request.
                    onFailure(null);
                    return;
                }
                // The cache is updated before the isAdded check, so a detached fragment still
                // stores fresh device info.
                DeviceManager.getInstance().setMdeviceInfo(data);
                if (!isAdded()) {
                    return;
                }
                DeviceRequests.fetchOnlineDevices(new ResponseCallback<OnlineDeviceInfo>() {
                    @Override
                    public void onSuccess(OnlineDeviceInfo data) {
                        handleOnlineDeviceInfo(data);
                    }

                    public void handleOnlineDeviceInfo(OnlineDeviceInfo data) {
                        if (data == null) {
                            onFailure(null);
                            return;
                        }
                        DeviceManager.getInstance().setOnlineDeviceInfo(data);
                        // The open-protect flag fixes the max device count at 1, otherwise 3, and
                        // that count drives getPingbackPage.
                        if (data.openProtect) {
                            DeviceManager.getInstance().setMaxDevices(1);
                        } else {
                            DeviceManager.getInstance().setMaxDevices(3);
                        }
                        // Views and host are touched only while the fragment is added, so a late
                        // callback after detach only updates the cache.
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            showDeviceList();
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        if (isAdded()) {
                            host.dismissLoadingBar();
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the adapter on every call, so the list is redrawn in full from the cache; a missing
     * cache passes null devices to the adapter.
     */
    private void showDeviceList() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        bottomTipsLayout.setVisibility(View.VISIBLE);
        onlineDeviceText.setText(AccountResources.StringRes.psdk_phone_my_account_user_onlinedevice);
        onlineDeviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
        // getPingbackPage runs after onlineDeviceInfo is reassigned above, so the adapter gets the
        // label for the current data.
        deviceAdapter = new OnlineDeviceAdapter(host, 0, getPingbackPage(), null);
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.setDevices(onlineDeviceInfo != null ? onlineDeviceInfo.devices : null);
    }

    private void refreshDeviceList() {
        // Ends the pull-to-refresh spinner on both the success and failure paths.
        deviceListView.stopRefresh();
        onlineDeviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
        showDeviceList();
    }

    private void fetchOnlineDevices(boolean displayLoading) {
        // Every call inside this class passes false, so refreshes from the list never show the
        // loading bar.
        if (displayLoading) {
            host.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        }
        DeviceRequests.fetchOnlineDevices(new ResponseCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                handleOnlineDeviceInfo(data);
            }

            public void handleOnlineDeviceInfo(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailure(null);
                    return;
                }
                DeviceManager.getInstance().setOnlineDeviceInfo(data);
                if (isAdded()) {
                    host.dismissLoadingBar();
                    refreshDeviceList();
                }
            }

            @Override
            public void onFailure(Object data) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    // On failure the user gets a toast and the list is redrawn from the previous
                    // cache, so the old devices stay visible.
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    refreshDeviceList();
                }
            }
        });
    }

    private void openTrustDevicePage() {
        Bundle bundle = new Bundle();
        // The trusted-device page is told not to refetch, so it opens with data that is already
        // cached.
        bundle.putBoolean("isNeedRefreshData", false);
        host.openUIPage(PhoneAccountActivity.UiPage.TRUST_DEVICE.ordinal(), bundle);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the back pingback with the current page label, then returns false to report
            // the key as not handled here.
            Pingback.sendActFrom("account_accguard_back", getPingbackPage());
        }
        return false;
    }
}
