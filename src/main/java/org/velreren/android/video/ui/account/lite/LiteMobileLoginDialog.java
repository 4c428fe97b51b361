/*
 * One-tap mobile login sheet. onCreateDialog inflates the layout, wires the close and
 * change-account controls, shows the prefetched number, starts mobile authorization and returns
 * the bottom dialog from BaseLiteDialog. The submit button hands control to a
 * ThirdPartyLoginHelper presenter, which reports back through the UiCallback methods here. Most of
 * those methods hide the keyboard, then open another account screen or dialog and finish the host
 * activity. Closing or changing account always falls back to the SMS login screen.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLoginHelper;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class LiteMobileLoginDialog extends BaseLiteDialog implements View.OnClickListener, ThirdpartyCallbacks.UiCallback
{
    private ThirdpartyCallbacks.AccountCallback presenter;
    private TextView submitView;
    private TextView reloginNameView;
    private TextView protocolView;
    private View rootView;

    /**
     * A fresh instance is made on each call, so the base show always adds it under the tag
     * LiteMobileLoginUI.
     */
    public static void show(FragmentActivity activity)
    {
        final LiteMobileLoginDialog dialog = new LiteMobileLoginDialog();
        dialog.show(activity.getSupportFragmentManager(), "LiteMobileLoginUI");
    }

    protected View createContentView()
    {
        return View.inflate(hostActivity, R.layout.psdk_lite_login_mobile, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Runs after onAttach, so hostActivity is available for inflation and for the title extra
        // read below.
        rootView = createContentView();
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCloseRequested();
            }
        });

        AccountViewUtils.applyStyle(rootView);
        setupChangeAccount(rootView, getStatisticsTag());
        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
        // A non-empty title extra on the host's intent replaces the layout's title; an empty or
        // missing extra keeps it.
        String title = StringUtils.getStringExtra(hostActivity.getIntent(), "title");
        if(!TextUtils.isEmpty(title))
        {
            tvTitle.setText(title);
        }
        // initViews must come first because fillReloginName writes into the view that initViews
        // looks up.
        initViews();
        fillReloginName();

        LoginManager.getInstance().setPollCount(2);

        Pingback.sendActLogin(getStatisticsTag()); //行为

        // Authorization starts with no callback as soon as the sheet is built.
        PassportSdk.getUserDataStore().sdkLogin().mobileAuthorize(hostActivity, null);

        notifyLoginResult(hostActivity, true);

        // Also stores the window in the base field, so the keyboard helpers work for this sheet.
        return createBottomDialog(rootView);
    }

    private void initViews()
    {
        // The presenter receives this dialog as its UiCallback.
        presenter = new ThirdPartyLoginHelper(this);
        reloginNameView = (TextView)rootView.findViewById(R.id.tv_relogin_name);
        submitView = (TextView)rootView.findViewById(R.id.tv_submit);
        protocolView = (TextView)rootView.findViewById(R.id.psdk_tv_protocol);

        submitView.setOnClickListener(this);

        submitView.setEnabled(true);
    }

    /**
     * Unlike the base version, this never checks the prefetch, which could lead back to this same
     * sheet; it always goes to SMS login.
     */
    @Override
    protected void onChangeAccountClicked()
    {
        Pingback.sendPsprt("psprt_other", getStatisticsTag());
        LiteSmsLoginUI.launch(hostActivity);
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Only the submit button is routed here; the close and change-account controls have their
        // own listeners.
        if(v.getId() == R.id.tv_submit)
        {
            Pingback.sendQuickLoginClick(0); //行为
            presenter.onDetachContext(hostActivity);
        }
    }

    protected String getStatisticsTag()
    {
        return "quick_login3";
    }

    protected void fillReloginName()
    {
        // Shows the SDK token text, the same value LiteAccountActivity compares against the stored
        // account, then the carrier protocol link.
        String name = LoginManager.getInstance().getToken();
        reloginNameView.setText(name);
        showProtocolLink();
    }

    private void showProtocolLink()
    {
        AccountHelper.setCarrierProtocol(hostActivity, protocolView);
    }

    @Override
    protected int getThemeType()
    {
        // getStyleResId passes this value through LoginTypeMapper.
        return 4;
    }

    @Override
    public void showLoading()
    {
        hostActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    /**
     * Overrides the base version, so onFinish2 is not called from here.
     */
    @Override
    public void hideLoading()
    {
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested()
    {
        // Both close events are logged, and the SMS screen replaces this sheet.
        Pingback.sendLoginPsprt("psprt_close", getStatisticsTag()); //行为
        Pingback.sendQuickLoginClick(1); //行为
        LiteSmsLoginUI.launch(hostActivity);
        dismiss();
    }

    @Override
    public void showErrorCode(int errorCode)
    {
        PassportSdk.getAccountStore().toast(hostActivity, hostActivity.getString(R.string.psdk_sns_login_fail, hostActivity.getString(AccountHelper.getSnsTitleRes(errorCode))));
    }

    /**
     * progress is stored as the account type and, as text, as the last login way, before the
     * success toast and fingerprint guide.
     */
    @Override
    public void setProgress(int progress)
    {
        PassportUserUtils.setAccountType(progress);
        LoginPreferences.setLastLoginWay(String.valueOf(progress));
        PassportSdk.getAccountStore().toast(hostActivity, hostActivity.getString(R.string.psdk_login_success));
        FingerLoginHelper.guideFingerRegister((Activity)hostActivity);
    }

    /**
     * Opens the phone account screen with 9 and closes the lite flow.
     */
    @Override
    public void onError()
    {
        hideKeyboard(submitView);
        // bundle is never used; only the startPhoneAccount arguments matter.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        AccountHelper.startPhoneAccount(hostActivity, 9, false, -1);
        hostActivity.finish();
    }

    /**
     * Same steps as onError, but opens the phone account screen with 29.
     */
    @Override
    public void onFinish2()
    {
        hideKeyboard(submitView);
        AccountHelper.startPhoneAccount(hostActivity, 29, false, -1);
        hostActivity.finish();
    }

    @Override
    public void showToast(String msg)
    {
        hideKeyboard(submitView);
        // Cancel does nothing; OK records the login action, opens the phone account screen with 11
        // and finishes the host.
        AccountDialogs.createConfirmDialog(
                (Activity)hostActivity,
                msg,
                hostActivity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    }
                },
                hostActivity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        LoginManager.getInstance().setLoginAction("accguard_unprodevlogin_QR");
                        AccountHelper.startPhoneAccount(hostActivity, 11, false, -1);
                        hostActivity.finish();
                    }
                });
    }

    /**
     * Relaunching with 16 makes the new LiteAccountActivity show LiteVerifyPhoneDialog, and the
     * current activity finishes.
     */
    @Override
    public void dismissDialog()
    {
        hideKeyboard(submitView);
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        LiteAccountActivity.launch(hostActivity, 16);
        hostActivity.finish();
    }

    @Override
    public void showMessage(String title, String message)
    {
        hideKeyboard(submitView);
        AccountDialogs.showSilentOkDialog(hostActivity, message, null);
    }

    @Override
    public void showDialog(String errCode, String errMsg)
    {
        hideKeyboard(submitView);
        AccountDialogs.showOkDialog(hostActivity, errMsg, null);
    }
}
