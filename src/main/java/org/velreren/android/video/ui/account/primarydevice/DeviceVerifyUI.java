/*
 * Shows the primary device's masked phone number and decides which action the submit button
 * offers, based on an integer page action. The action, area code and phone come from saved
 * instance state if present, otherwise from the host's transform data. They are reread from
 * transform data each time the page is shown again. Actions 4 and 5 first need device info, taken
 * from DeviceManager's cache or fetched. Depending on the account helper, that leads either to
 * replacing this page with the change-phone page or to falling back to action 2. Every other
 * action goes straight to refreshButtons, which sets the button text, enabled state and click
 * targets.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class DeviceVerifyUI extends AccountPageFragment {

    /**
     * Action codes: 0 leaves the views untouched, 2 and 3 disable submit with different messages,
     * 4 and 5 go through the device-info check, and anything else enables the change-phone button.
     */
    private int pageAction;
    private String areaCode;
    private String phoneNumber;
    private View rootView = null;

    private TextView submitButton;
    private TextView verifyPhoneView;
    private TextView primaryDeviceText;
    private TextView serviceText;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_phonenumber;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        rootView = contentView;
        findViews();
        if (savedInstanceState != null) {
            // Saved state takes priority over transform data, so a recreated fragment keeps its
            // values instead of rereading the host.
            pageAction = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            parseTransformData();
        }
        checkDeviceStatus();
        AccountViewUtils.applyStyle(host);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewCreated.
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // If the transform data is not a Bundle, the previous values stay unchanged before the
            // status is checked again.
            parseTransformData();
            checkDeviceStatus();
        }
    }

    private void findViews() {
        submitButton = rootView.findViewById(AccountResources.IdRes.tv_submit);
        verifyPhoneView = rootView.findViewById(AccountResources.IdRes.tv_submit2);
        primaryDeviceText = rootView.findViewById(AccountResources.IdRes.tv_primarydevice_text2);
        serviceText = rootView.findViewById(AccountResources.IdRes.tv_primarydevice_text3);
    }

    private void refreshButtons() {
        if (pageAction == 0) {
            // Returning early skips the masked phone text and all three click listeners, for
            // example after a failed fetch sets the action to 0.
            return;
        } else if (pageAction == 2) {
            // Actions 2 and 3 disable the button and mark it non-clickable; only the message
            // differs.
            submitButton.setEnabled(false);
            submitButton.setText(AccountResources.StringRes.psdk_phone_my_account_primarydevice_cantset);
            submitButton.setClickable(false);
        } else if (pageAction == 3) {
            submitButton.setEnabled(false);
            submitButton.setText(AccountResources.StringRes.psdk_phone_my_account_primarydevice_danger);
            submitButton.setClickable(false);
        } else {
            // Reached for any value other than 0, 2 or 3; checkDeviceStatus turns 4 and 5 into 2
            // or 0 before calling here, so they never arrive.
            submitButton.setEnabled(true);
            submitButton.setText(AccountResources.StringRes.psdk_account_phonenumber_modify);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putBoolean("isMdeviceChangePhone", true);
                    host.openUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), data);
                }
            });
        }

        // Shows the area code and phone passed in the page arguments, masked by the shared text
        // helper.
        primaryDeviceText.setText(getMaskedPhone(areaCode, phoneNumber));
        verifyPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The verify page gets the logged-in user's current area code and phone, not the
                // page arguments shown above.
                data.putString("areaCode", PassportUserUtils.getAreaCode());
                data.putString("phoneNumber", PassportUserUtils.getPhone());
                host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_PHONE_NUM.ordinal(), data);
            }
        });
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
            }
        });
    }

    private String getMaskedPhone(String areaCode, String phone) {
        return AccountTextUtils.maskPhoneWithRegion(areaCode, phone);
    }

    private void parseTransformData() {
        Object transform = host.getTransformData();
        if (transform != null && transform instanceof Bundle) {
            Bundle data = (Bundle) transform;
            // Missing keys yield null strings and an action of 0, and action 0 makes
            // refreshButtons leave the views untouched.
            areaCode = data.getString("areaCode");
            phoneNumber = data.getString("phoneNumber");
            pageAction = data.getInt("page_action_vcode");
        }
    }

    private void checkDeviceStatus() {
        // Only actions 4 and 5 need device info; all others render immediately.
        if (pageAction != 4 && pageAction != 5) {
            refreshButtons();
            return;
        }

        MdeviceInfo mdeviceInfo = DeviceManager.getInstance().getMdeviceInfo();
        // The request is made only when nothing is cached. When info is already cached, it is
        // handled the same way as fetched info.
        if (mdeviceInfo == null) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
                @Override
                public void onSuccess(MdeviceInfo data) {
                    handleMdeviceInfo(data);
                }

                public void handleMdeviceInfo(MdeviceInfo data) {
                    if (data == null) {
                        // A null payload is handled as a failure, which shows a toast and resets
                        // the action to 0.
                        onFailure(null);
                        return;
                    }
                    // The result is cached before the isAdded check, so a later visit takes the
                    // cached branch below without another request.
                    DeviceManager.getInstance().setMdeviceInfo(data);
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        // 允许修改主设备手机号时，直接跳转修改手机号页面
                        if (AccountHelper.isDeviceEditPhoneOpen()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isMdeviceChangePhone", true);
                            // Hands over to the change-phone page with the same flag the submit
                            // button passes.
                            host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), true, bundle);
                        } else {
                            // When phone editing is not allowed, action 2 disables submit with the
                            // "can't set" message.
                            pageAction = 2;
                            refreshButtons();
                        }
                    }
                }

                @Override
                public void onFailure(Object data) {
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(host,
                                AccountResources.StringRes.psdk_tips_network_fail_and_try);
                        // Action 0 makes refreshButtons return at once, so after the toast the
                        // views keep their previous state.
                        pageAction = 0;
                        refreshButtons();
                    }
                }
            });
        } else if (AccountHelper.isDeviceEditPhoneOpen()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMdeviceChangePhone", true);
            host.replaceUIPage(PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal(), true, bundle);
        } else {
            pageAction = 2;
            refreshButtons();
        }
    }

}
