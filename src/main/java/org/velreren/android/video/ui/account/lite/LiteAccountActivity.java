/*
 * Entry activity for the lite login flow. onCreate reads the actionid extra, resets login state
 * and picks the first dialog or screen. On the default path it does one of three things: finishes
 * at once when a user is logged in, shows a re-login fragment, or starts a phone-number prefetch.
 * The prefetch outcome, or a countdown timeout, feeds routeAfterPrefetch, which chooses between
 * the one-tap mobile dialog and the SMS screens. Dialogs call back through jumpToPageId and
 * jumpToSmsVerifyPage, and every finish broadcasts LITE_FINISH; onDestroy releases the timer and
 * the ActivityTracker registration made in onCreate.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.login2.SmsCountDownTimer;
import org.velreren.basecore.tracker.ActivityTracker;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/passport/lite")
public class LiteAccountActivity extends AccountBaseActivity
{
    /**
     * Set when the prefetch countdown ends; after that, a late prefetch callback only sends a
     * pingback instead of routing.
     */
    private boolean timedOut = false;
    /**
     * Set by a prefetch callback that arrives before the timeout, so the timer no longer routes.
     */
    private boolean prefetchResultReady = false;
    private SmsCountDownTimer prefetchTimer;

    /**
     * loginWay is read back in onCreate as actionid; for example, 16 opens LiteVerifyPhoneDialog.
     */
    public static void launch(Activity activity, int loginWay)
    {
        Intent intent = new Intent(activity, LiteAccountActivity.class);
        intent.putExtra("actionid", loginWay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The SDK helper's automatic dialog is turned off and the app's own fingerprint status is
        // reset before any login screen appears.
        FingerLoginHelper.setAutoShowDialog(false);
        org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper.resetFingerStatus();

        ActivityTracker.with(this).register();

        // Defaults to 1 when the extra is absent, which falls to the default branch below.
        int from = StringUtils.getIntExtra(getIntent(), "actionid", 1);

        // Any launch other than 17 drops a pending retry task, and any launch other than 34 clears
        // auto-login and the stored login info; so 34 still loses the retry task, and 17 still
        // loses the login info.
        if (from != 17)
        {
            LoginManager.getInstance().setRetryTask(null);
        }
        if (from != 34)
        {
            LoginManager.getInstance().setAutoLogin(false);
            LoginManager.getInstance().setLoginInfo(null);
        }

        switch (from)
        {
            case 16:
            {
                LiteVerifyPhoneDialog.show(this);
                break;
            }
            case 32:
            {
                SelfInfoShowHelper.launchSelfInfo(this);
                break;
            }
            case 34:
            {
                SelfInfoShowHelper.launchSelfInfoForPaopao(this);
                break;
            }
            default:
            {
                // A logged-in user needs no login, so the activity closes without showing any UI.
                if(PassportSdk.isLoggedIn())
                {
                    finish();
                    return;
                }

                // A remembered phone login way goes to a re-login fragment and skips the prefetch;
                // fingerprint availability chooses which fragment.
                if (LoginPreferences.isPhoneLoginWay())
                {
                    if (org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper.canUseFingerLogin())
                    {
                        LiteReSmsLoginFragment.show(this);
                    }
                    else
                    {
                        LiteReSnsLoginFragment.show(this);
                    }
                    break;
                }

                startQuickLogin();

                break;
            }
        }
    }

    private void startQuickLogin()
    {
        // Without the mobile SDK, or with a prefetch still valid, routing happens at once and no
        // loading bar or timer is started.
        if(!PassportSdk.getUserDataStore().sdkLogin().isMobileSdkEnable(this))
        {
            routeAfterPrefetch(false);
            return;
        }

        if(LoginManager.getInstance().isPrefetchValid())
        {
            routeAfterPrefetch(true);
            return;
        }

        showLoginLoadingBar(getString(R.string.psdk_on_loading));
        final long startTime = System.currentTimeMillis();

        // The timer starts before the request, so a request that never calls back still ends in
        // routeAfterPrefetch(false), unless the activity is destroyed first (onDestroy cancels it).
        startPrefetchTimeout();

        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(311);
        exBean.context = this;
        sender.sendAsync(exBean, new CommunicationCallback<Object>()
        {
            @Override
            public void onResult(Object data)
            {
                // Whichever of this callback and the timer comes first does the routing;
                // prefetchResultReady stops the timer from routing again, and timedOut reduces a
                // late answer to a pingback.
                if(!timedOut)
                {
                    prefetchResultReady = true;
                    LogBuffer.logFormat("AccountBaseActivity", "prefetch phone success time is %d", System.currentTimeMillis()-startTime);
                    routeAfterPrefetch(true);
                }
                else
                {
                    Pingback.sendAct("quick_getphoneex");
                }
            }

            @Override
            public void onFailure(Object data)
            {
                if(!timedOut)
                {
                    prefetchResultReady = true;
                    LogBuffer.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", System.currentTimeMillis()-startTime);
                    routeAfterPrefetch(false);
                }
                else
                {
                    Pingback.sendAct("quick_getphoneex");
                }
            }
        });
    }

    private void startPrefetchTimeout()
    {
        // Only the finish callback is used; it routes with false only if no prefetch result has
        // arrived.
        prefetchTimer = new SmsCountDownTimer(3000, 1000);
        prefetchTimer.setFinishListener(new SmsCountDownTimer.FinishCallback() {
            @Override
            public void onCountDownFinished() {
                LogBuffer.log("AccountBaseActivity", "prefetch phone is over 2s");
                timedOut = true;
                if(!prefetchResultReady)
                {
                    routeAfterPrefetch(false);
                }
            }
        });
        prefetchTimer.start();
    }

    /**
     * The loading bar is dismissed first, which also covers the immediate calls from
     * startQuickLogin where none was shown; getCurrentUser must return a user whose account string
     * is non-null.
     */
    private void routeAfterPrefetch(boolean success)
    {
        dismissLoadingBar();
        UserInfo currentUser = PassportSdk.getCurrentUser();
        String accountId = currentUser.getUserAccount();

        // With a prefetched number, an empty stored account goes straight to the one-tap dialog;
        // otherwise the masked stored number is compared with the SDK token.
        if(success)
        {
            if(StringUtils.isEmpty(accountId))
            {
                LiteMobileLoginDialog.show(this);
            }
            else
            {
                String regionConcat = AccountTextUtils.maskPhoneWithRegion(currentUser.getAreaCode(), accountId);
                String last = LoginManager.getInstance().getToken();
                // one-tap login only when the stored account matches the prefetched number or is an e-mail
                if(!last.contains(regionConcat) && !regionConcat.equals(last) && !accountId.contains("@"))
                {
                    // On a mismatch, an area code leads to SMS re-login for the stored account;
                    // without one, the plain SMS screen opens.
                    if (!TextUtils.isEmpty(currentUser.getAreaCode()))
                    {
                        LiteReSmsLoginFragment.show(this);
                    }
                    else
                    {
                        LiteSmsLoginUI.launch(this);
                    }
                }    
                else
                {
                    LiteMobileLoginDialog.show(this);
                }
            }
        }

        else
        {
            // Without a number, a stored account that has an area code and no '@' gets SMS
            // re-login; anything else gets the plain SMS screen.
            if(!TextUtils.isEmpty(currentUser.getAreaCode()) && !accountId.contains("@"))
            {
                LiteReSmsLoginFragment.show(this);
            }
            else
            {
                LiteSmsLoginUI.launch(this);
            }
        }
    }

    @Override
    public void jumpToPageId(int pageId)
    {
        // Page ids other than 6000 and 6001 are ignored.
        switch (pageId) {
            case 6000:
            {
                enterLoginPage();
                break;
            }
            case 6001:
            {
                jumpToDeviceSettings();
                break;
            }
        }
    }

    private void enterLoginPage()
    {
        // Marks the running login as cancelled and unfinished before reopening phone verification;
        // LiteMobileLoginDialog.dismissDialog sets the same pair before relaunching with 16.
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        LiteVerifyPhoneDialog.show(this);
    }

    private void jumpToDeviceSettings()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // bundle is built but never passed on; only the arguments of this call reach the next
        // screen.
        AccountHelper.startPhoneAccount(this, 9, false, -1);
        finish();
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int pageType, boolean resultSkip, Bundle props)
    {
        // Opens the lite SMS verification fragment on this activity's fragment manager, passing
        // props.
        VerifySmsFragment.show(getSupportFragmentManager(), "LiteSmsVerifyUI", props);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resume here and pause below are forwarded to the SDK listener as a pair.
        PassportSdk.getUserDataStore().listener().onActivityResume(this);
    }

    @Override
    public void finish()
    {
        super.finish();
        //sdk 此处屏蔽里finish过渡动画。
        overridePendingTransition(0, 0);

        // Sent on every finish, including those triggered by the dialogs, so listeners learn that
        // the lite flow has ended.
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PassportSdk.getUserDataStore().listener().onActivityPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityTracker.with(this).unregister();
        // Cancelling stops a pending countdown from routing on a destroyed activity; the timer is
        // null when no prefetch was started.
        if (prefetchTimer != null)
        {
            prefetchTimer.cancel();
        }
    }
}
