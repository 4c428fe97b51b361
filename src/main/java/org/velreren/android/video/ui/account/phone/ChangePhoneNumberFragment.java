/*
 * Change-phone page built on AbstractPhoneFragment with action type 7. It reads the mdevice flag,
 * inspection flag and page action from the host's transform data or saved state, and keeps an area
 * code it already holds instead of reloading the region. Submit either runs the inspection bind
 * through InspectionActions or sends an SMS code, and isMdeviceChangePhone passes the flag into
 * the verify-page bundle.
 */
package org.velreren.android.video.ui.account.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.iqiyi.passportsdk.helper.Pingback;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.inspection.InspectionActions;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class ChangePhoneNumberFragment extends AbstractPhoneFragment {
    private boolean mdeviceChangePhone;
    private boolean inspectFlag3;
    private int pageAction;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_get_sms_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        this.contentView = view;
        // A fresh page reads the host's transform data; a recreated one reads the keys written by
        // onSaveInstanceState.
        if (savedInstance == null) {
            readPageArguments();
        } else {
            mdeviceChangePhone = savedInstance.getBoolean("isMdeviceChangePhone");
            inspectFlag3 = savedInstance.getBoolean("KEY_INSPECT_FLAG");
            pageAction = savedInstance.getInt("page_action_vcode");
        }
        initViews();
        loadRegion();
        AccountHelper.showSoftInput(phoneInput, host);
        reportPageShow();
    }

    private void readPageArguments() {
        Object data = host.getTransformData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            inspectFlag3 = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageAction = bundle.getInt("page_action_vcode");
        }
    }

    /**
     * Adds a submit listener to the base wiring. In the inspection flow it relabels the button and
     * inspects; otherwise it sends an SMS code.
     */
    @Override
    public void initViews() {
        super.initViews();
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("btn_change_phone", getPingbackPage());
                if (inspectFlag3) {
                    submitButton.setText(StringRes.psdk_inspect_change_phone);
                    InspectionActions.bindPhone(host, getPhoneInput(), areaCode, pageAction, true, getPingbackPage());
                    return;
                }
                sendSmsCode();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag3);
        bundle.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        bundle.putInt("page_action_vcode", pageAction);
    }

    @Override
    protected void loadRegion() {
        if (TextUtils.isEmpty(areaCode)) {
            super.loadRegion();
            return;
        }
        regionView.setText(regionName);
    }

    @Override
    protected int getActionType() {
        return 7;
    }

    @Override
    protected boolean isMdeviceChangePhone() {
        return mdeviceChangePhone;
    }

    @Override
    protected String getPingbackPage() {
        return "change_phone";
    }

    @Override
    protected String getPageName() {
        return "PhoneNumberChangeUI";
    }
}
