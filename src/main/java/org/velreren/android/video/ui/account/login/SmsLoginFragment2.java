/*
 * SMS login screen built on AbstractPhoneFragment. When its view is created, it reads any
 * prefilled region and phone number from the host, wires the help, feedback and submit clicks, and
 * hides the host's top-right button. Submitting either sends an SMS code straight away or requests
 * a verification code. The first path is taken only when the host reported an already shown
 * register dialog and the number is unchanged. The embedded OtherWayView gets this fragment,
 * forwarded activity results and, on destroy, a call to cancel pending callbacks.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.FeedbackDialog;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.phone.AbstractPhoneFragment;

public class SmsLoginFragment2 extends AbstractPhoneFragment implements View.OnClickListener {
    private OtherWayView otherWayView;
    private TextView protocolTextView;

    private String savedPhoneNumber;
    private boolean showRegisterDialogFlag;

    @Override
    protected int getLayoutId() {
        // Setting the account name is a side effect of this getter, so it happens whenever the
        // base class asks for the layout.
        LoginManager.getInstance().setAccountName("LoginBySMSUI");
        return AccountResources.LayoutRes.psdk_login_sms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. isOverLimit fills the region and phone fields before loadRegion
        // reads them, and protocolTextView is only assigned in initViews, so setDefaultProtocol
        // must come after it.
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        isOverLimit();
        initViews();
        loadRegion();
        PassportSdk.getUserDataStore().listener().onLoginUiCreated(host.getIntent(), getPingbackPage());
        AccountHelper.setDefaultProtocol(host, protocolTextView);
        ((ImageView) view.findViewById(AccountResources.IdRes.iv_icon_logo)).setImageDrawable(PassportSdk.getNetworkConfig().getLogoDrawable());
        reportPageShow();
        handleAccountInfo(host);
    }

    /**
     * Overridable hook; by default it starts fingerprint login for the host.
     */
    protected void handleAccountInfo(AccountBaseActivity host) {
        FingerLoginHelper.launchFingerLoginDefault(host);
    }

    /**
     * Reads the area and phone number handed over by the host's transform data.
     */
    private void isOverLimit() {
        // Does nothing unless the transform data is a Bundle; absent keys leave the strings null
        // and the flag false. savedPhoneNumber keeps the handed-over number so onClick can tell
        // whether the user changed it.
        Object transformData = host.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            regionName = bundle.getString("areaName");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            savedPhoneNumber = phoneNumber;
            showRegisterDialogFlag = bundle.getBoolean("is_already_show_register_dialog");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tv_help = (TextView) contentView.findViewById(AccountResources.IdRes.tv_help);
        TextView tv_feedback = (TextView) contentView.findViewById(AccountResources.IdRes.tv_feedback);
        // Each link is either wired to this fragment or hidden, according to its network config
        // flag.
        if (PassportSdk.getNetworkConfig().isShowHelpFeedback()) {
            tv_help.setOnClickListener(this);
        } else {
            tv_help.setVisibility(View.GONE);
        }

        if (PassportSdk.getNetworkConfig().isShowFeedback()) {
            tv_feedback.setOnClickListener(this);
        } else {
            tv_feedback.setVisibility(View.GONE);
        }

        this.otherWayView = (OtherWayView) contentView.findViewById(AccountResources.IdRes.other_way_view);
        otherWayView.setFragment(this);
        submitButton.setOnClickListener(this);
        protocolTextView = (TextView) contentView.findViewById(AccountResources.IdRes.psdk_tv_protocol);
        // Hides the host's top-right button; the cast in addRegisterButton requires the host to be
        // a PhoneAccountActivity.
        addRegisterButton();
    }

    @Override
    protected void addRegisterButton() {
        ((PhoneAccountActivity) host).getTopRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void loadRegion() {
        // With no handed-over area code, the base class resolves the region. Otherwise the
        // handed-over name is shown, and the number is filled in only if it is valid for that area
        // code.
        if (TextUtils.isEmpty(areaCode)) {
            super.loadRegion();
        } else {
            regionView.setText(regionName);
            if (StringUtils.isValidPhone(areaCode, phoneNumber)) {
                phoneInput.setText(phoneNumber);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (AccountResources.IdRes.tv_submit == id) {
            Pingback.sendActFrom("sl_login", getPingbackPage());
            // Example: if the flag is true, the saved number is valid and the input still equals
            // it, the fragment sets verifyBlocked and sends the SMS code directly. Editing the
            // number to anything else falls back to requestVcode.
            if (showRegisterDialogFlag && StringUtils.isValidPhone(areaCode, savedPhoneNumber) && savedPhoneNumber
                    .equals(getPhoneInput())) {
                this.verifyBlocked = true;
                sendSmsCode();
            } else {
                requestVcode();
            }
        } else if (AccountResources.IdRes.tv_help == id) {
            Pingback.sendActFrom("psprt_help", getPingbackPage());

            PassportSdk.getUserDataStore().startOnlineServiceActivity(host);

        } else if (AccountResources.IdRes.tv_feedback == id) {
            new FeedbackDialog().showFeedbackDialog(host);
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // onHiddenChanged passes true when the fragment is hidden, so this branch runs when it is
        // shown again and re-hides the top-right button.
        if (!isVisibleToUser) {
            addRegisterButton();
        }
    }

    @Override
    protected int getActionType() {
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // otherWayView stays null until initViews runs, so any earlier result is handled only by
        // the base class.
        if (otherWayView != null) {
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPingbackPage() {
        return "sms_login";
    }


    @Override
    protected String getPageName() {
        return "LoginBySMSUI";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same null guard: if initViews never ran, there are no OtherWayView callbacks to cancel.
        if(otherWayView != null) {
            otherWayView.cancelPendingCallbacks();
        }
    }
}
