/*
 * Base for phone account pages hosted in PhoneAccountActivity. It reports page shows and back
 * presses under the subclass's pingback page name, and offers helpers that switch the host to the
 * register page or to a login page. These helpers cast host to PhoneAccountActivity, so they need
 * that activity as the host.
 */
package org.velreren.android.video.ui.account.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public abstract class BasePhoneAccountPage extends AccountPageFragment {
    protected View contentView = null;

    protected void reportPageShow() {
        AccountViewUtils.onPageShow(host);
        Pingback.sendAct(getPingbackPage());
    }

    protected abstract String getPingbackPage();
    protected abstract String getPageName();
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Pingback.sendActFrom("psprt_back", getPingbackPage());
                break;
        }
        return false;
    }

    protected void addRegisterButton() {
        final PhoneAccountActivity activity = (PhoneAccountActivity) host;
        TextView topRightBtn = activity.getTopRightButton();
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setText(AccountResources.StringRes.psdk_phone_register);
        topRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before opening the register page so it does not stay
                // over the new page.
                AccountHelper.hideSoftInput(activity);
                activity.openUIPage(PhoneAccountActivity.UiPage.REGISTER.ordinal());
            }
        });
    }

    /**
     * 打开对应的手机号登录界面
     */
    public void openLoginPage() {
        final PhoneAccountActivity activity = (PhoneAccountActivity) host;
        String loginName = LoginManager.getInstance().getAccountName();
        // Picks the SMS login when the current account name is LoginByMobileUI, the mobile login
        // when LoginManager reports a valid prefetch, and the SMS login otherwise. Page ids are
        // ordinals of UiPage values.
        if ("LoginByMobileUI".equals(loginName)) {
            activity.openUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal());
        } else if (LoginManager.getInstance().isPrefetchValid()) {
            activity.openUIPage(PhoneAccountActivity.UiPage.LOGIN_MOBILE.ordinal());
        } else {
            activity.openUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal());
        }
    }
}
