/*
 * Bind-phone page built on AbstractPhoneFragment with action type 2. onViewCreated wires the
 * views, loads the region and restores the inspection flag and page action from saved state or
 * from the host's transform data. Submit either starts the inspection bind through
 * InspectionActions or sends an SMS code directly, and back on the first try returns to the
 * UNDERLOGIN page.
 */
package org.velreren.android.video.ui.account.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.inspection.InspectionActions;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class BindPhoneNumberFragment extends AbstractPhoneFragment implements OnClickListener {
    /**
     * Page action handed in by the previous page; it is used only for the inspection bind and is
     * separate from getActionType.
     */
    private int pageAction;
    private boolean inspectFlag2;

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutRes.psdk_bind_phone_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // Must be set before initBindViews, because the base initViews finds its views through
        // contentView.
        this.contentView = view;

        initBindViews();
        loadRegion();
        // A fresh page reads the host's transform data; a recreated one reads the keys written by
        // onSaveInstanceState.
        if (savedInstance == null) {
            loadTransformData();
        } else {
            inspectFlag2 = savedInstance.getBoolean("KEY_INSPECT_FLAG");
            pageAction = savedInstance.getInt("page_action_vcode");
        }
        AccountHelper.showSoftInput(phoneInput, host);
        reportPageShow();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag2);
        bundle.putInt("page_action_vcode", pageAction);
    }

    private void initBindViews() {
        super.initViews();
        submitButton.setOnClickListener(this);
    }

    private void loadTransformData() {
        Object data = host.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectFlag2 = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageAction = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public void onClick(View v) {
        // The inspection flow relabels the button and skips the SMS request entirely. Otherwise
        // sendSmsCode sends without the checkUserState step of requestVcode.
        if (v.getId() == IdRes.tv_submit) {
            Pingback.sendActFrom("ar_register", getPingbackPage());
            if (inspectFlag2) {
                submitButton.setText(StringRes.psdk_inspect_bind_phone);
                startBindInspection();
                return;
            }
            sendSmsCode();
        }
    }

    private void startBindInspection() {
        InspectionActions.bindPhone(host, getPhoneInput(), areaCode, pageAction, true, getPingbackPage());
    }

    @Override
    protected String getPingbackPage() {
        return "bind_number";
    }

    @Override
    protected String getPageName() {
        return "PhoneBindPhoneNumberUI";
    }

    @Override
    protected int getActionType() {
        return 2;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendActFrom("psprt_back", getPingbackPage());
            // Back is consumed here only with a retry count of 0, replacing the page with
            // UNDERLOGIN; any other case returns false and leaves the key to the host.
            if (LoginManager.getInstance().getRetryCount() == 0) {
                host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }
}
