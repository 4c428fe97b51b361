/*
 * Hosts the account pages (login, verification, phone binding, password change, device protection,
 * logout) as swappable UI pages inside one activity, and picks the first page from an integer
 * action id in the launching intent. onCreate may hand off to the interflow activity and finish
 * early. Otherwise it inflates the layout and routes the intent through onNewIntent, which reads
 * the extras and lets an interflow session, an app-link URI or a "reg_key" JSON override the
 * action. It then records the login context on the LoginManager singleton and dispatches to a
 * logged-in or a logged-out switch. Page ids are UiPage ordinals registered against page classes,
 * and changeState sets the title bar for each id. When no page is asked for and nobody is logged
 * in, a phone-number prefetch races a three-second timer; two boolean fields make sure only the
 * first of them to settle opens a page.
 */
package org.velreren.android.video.ui.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.WeakTimeoutTask;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.primarydevice.DeviceProtectUI;
import org.velreren.android.video.ui.account.primarydevice.DeviceVerifyUI;
import org.velreren.android.video.ui.account.primarydevice.PrimaryDeviceFragment;
import org.velreren.android.video.ui.account.primarydevice.ProtectDeviceFragment;
import org.velreren.android.video.ui.account.primarydevice.AccountSettingsFragment;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdApplyUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEmailUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEntranceUi;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdPhoneUi;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdSentUi;
import org.velreren.android.video.ui.account.phone.BindPhoneNumberFragment;
import org.velreren.android.video.ui.account.phone.BindThirdPartyFragment;
import org.velreren.android.video.ui.account.phone.ChangePhoneNumberFragment;
import org.velreren.android.video.ui.account.phone.SetPasswordUI;
import org.velreren.android.video.ui.account.editinfo.PhoneEditPersonalInfoUI;
import org.velreren.android.video.ui.account.sns.BaiduLoginFragment;
import org.velreren.android.video.ui.account.sns.PhoneSnsLoginPage;
import org.velreren.android.video.ui.account.sns.SnsBindListFragment;
import org.velreren.android.video.ui.account.sns.SnsBindWebFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.login2.SmsCountDownTimer;
import org.velreren.android.video.ui.account.verify.PhoneQrVerifyUI;
import org.velreren.android.video.ui.account.verify.PhoneVerifyCodeFragment;
import org.velreren.android.video.ui.account.verify.PhoneVerifyPhoneNumUI;
import org.velreren.android.video.ui.account.verification.VerificationPhoneEntranceUI;
import org.velreren.android.video.ui.account.verify.PhoneVerifyUpSmsPage;
import org.velreren.android.video.ui.account.inspection.PhoneSafetyInspectionUI;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.login.LoginByMobilePage;
import org.velreren.android.video.ui.account.login.LoginByPhonePage;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.QrLoginFragment;
import org.velreren.android.video.ui.account.login.SmsLoginFragment;
import org.velreren.android.video.ui.account.login.SmsLoginFragment2;
import org.velreren.android.video.ui.account.login.SocialLoginFragment;
import org.velreren.android.video.ui.account.login.logout.LogoutFragment;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;
import org.velreren.video.router.annotation.RouterMap;

/**
 * 通用账户类页面的承载Activity，（与账号的登入状态无关）
 */
@RouterMap(registry = {"103_101", "103_115", "103_121", "103_126", "103_125", "100_408", "100_409",
        "103_132", "103_133", "103_145", "103_134", "103_158", "103_159"}, value = "iqiyi://router/passport")
public class PhoneAccountActivity extends UIPageActivity {

    // Boolean intent extra. When true, onCreate skips the interflow hand-off check even if no user
    // is logged in.
    public static final String KEY_SKIPINTERFLOW = "skipInterflow";
    // Request code for the AuthorizationActivity started by an app-link login. onActivityResult
    // matches on it before it opens the callback URL and closes this activity.
    private static final int REQUEST_CODE_AUTHORIZATION = 101;
    // Container that holds the swapped UI pages. onCreate hands it to the base class through
    // setMainContainer.
    ViewGroup vg;
    private TextView btn_top_right;
    private ImageView img_question;
    // Set when the intent's data path is "/login". finish() then checks whether this activity is
    // the last one in its task.
    private boolean isFromAppLinks;
    private TextView tv_title;
    // Action id from the "actionid" extra, default 1. The interflow branch, the app-link branch
    // and handleBizSubIdInner may overwrite it before it selects the first page.
    private int mActionId = 1;
    // Login type from the "loginType" extra, default -1. It is only used to pick the title
    // resource for the login-failed toast.
    private int mLoginWay = -1;
    private OtherWayView mOtherWayView;
    // When true, jumpToDefaultPageWhenLogout shows the failure toast and lets judgePage choose the
    // page, instead of the usual last-login-way choice.
    private boolean mToastLoginFailed = false;
    // Bundle from the "key_bundle" extra. It is passed as arguments to the SMS verify page (action
    // 36) and to the re-SMS login page that judgePage can open.
    private Bundle mTransBundle;
    // Loading overlay that stays visible while the phone-number prefetch is pending.
    private PRelativeLayout pr_on_loading;
    // Page id restored from the saved state under "current_page_id", or -1 when there is none. The
    // logged-in default branch reopens it, and action 2 hides the title bar when it is set.
    private int mSavedCurrentPageId = -1;
    // Set by the countdown timer once its three seconds run out. Prefetch callbacks that arrive
    // after that point are ignored.
    private boolean isPrefetchMobilePhoneOver = false;
    // Set by a prefetch callback that acted before the timer ran out. The timer's finish callback
    // then opens nothing.
    private boolean isPrefetchMobilePhoneEnd = false;

    //all ui page id;
    public enum UiPage {
        /**
         * Page ids are these ordinals. Reordering or inserting constants changes every id,
         * including the one saved under "current_page_id" and reopened after the activity is
         * recreated.
         */
        LOGIN_PHONE,
        LOGIN_SMS,
        LOGIN_MAIL,
        LOGIN_REPWD,
        LOGIN_RESMS,
        LOGIN_RESNS,
        LOGIN_QR_CODE,
        LOGIN_MOBILE,
        VERIFY_QR_CODE,
        VERIFY_SMS_CODE,
        VERIFY_SMS_CODE2,
        VERIFY_UP_SMS,
        VERIFY_DEVICE,
        VERIFY_DEVICE_H5,
        UNDERLOGIN,
        SNSBIND,
        SNSLOGIN,
        SNSBINDLIST,
        REGISTER,
        BIND_PHONE_NUMBER,
        PRIMARYDEVICE,
        PHONENUMBER,
        EDIT_PERSONAL_INFO,
        SETTING_PWD,
        BAIDU_LOGIN,
        BIND_PHONE_H5,
        CHANGE_PHONE,
        ACCOUNT_PROTECT,
        MODIFY_PWD_ENTRANCE,
        MODIFY_PWD_PHONE,
        MODIFY_PWD_EMAIL,
        MODIFY_PWD_SENT,
        VERIFY_EMAIL_CODE,
        MODIFY_PWD_APPLY,
        VERIFICATION_PHONE_ENTRANCE,
        VERIFICATION_PHONE_SETPWD,
        TRUST_DEVICE,
        VERIFY_PHONE_NUM,
        INSPECT_SAFE_PAGE,
        ACCOUNT_LOGOUT_PAGE
    }

    /**
     * register all ui pages
     */
    private void initIUiAutoMap() {
        // Several ids share one class. For example, LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD all
        // map to LoginByPhonePage, so the page id, not the class, is what changeState tells pages
        // apart by.
        this.registerUIPage(UiPage.LOGIN_PHONE.ordinal(), LoginByPhonePage.class);
        this.registerUIPage(UiPage.LOGIN_MAIL.ordinal(), LoginByPhonePage.class);
        this.registerUIPage(UiPage.LOGIN_SMS.ordinal(), SmsLoginFragment2.class);
        this.registerUIPage(UiPage.LOGIN_REPWD.ordinal(), LoginByPhonePage.class);
        this.registerUIPage(UiPage.LOGIN_RESMS.ordinal(), SmsLoginFragment.class);
        this.registerUIPage(UiPage.LOGIN_RESNS.ordinal(), SocialLoginFragment.class);
        this.registerUIPage(UiPage.LOGIN_QR_CODE.ordinal(), QrLoginFragment.class);
        this.registerUIPage(UiPage.LOGIN_MOBILE.ordinal(), LoginByMobilePage.class);
        this.registerUIPage(UiPage.VERIFY_QR_CODE.ordinal(), PhoneQrVerifyUI.class);
        this.registerUIPage(UiPage.UNDERLOGIN.ordinal(), AccountSettingsFragment.class);
        this.registerUIPage(UiPage.SNSBIND.ordinal(), SnsBindWebFragment.class);
        this.registerUIPage(UiPage.SNSLOGIN.ordinal(), PhoneSnsLoginPage.class);
        this.registerUIPage(UiPage.SNSBINDLIST.ordinal(), SnsBindListFragment.class);
        // REGISTER reuses the SMS login page class, and changeState gives both ids the same
        // login-or-register title.
        this.registerUIPage(UiPage.REGISTER.ordinal(), SmsLoginFragment2.class);
        this.registerUIPage(UiPage.BIND_PHONE_NUMBER.ordinal(), BindPhoneNumberFragment.class);
        this.registerUIPage(UiPage.VERIFY_DEVICE.ordinal(), DeviceVerifyUI.class);
        this.registerUIPage(UiPage.PRIMARYDEVICE.ordinal(), PrimaryDeviceFragment.class);
        // PHONENUMBER reuses the device verify page class. handleActionWhenLogin passes
        // "page_action_vcode" 5 for action 18 and 4 for action 20 in its bundle.
        this.registerUIPage(UiPage.PHONENUMBER.ordinal(), DeviceVerifyUI.class);
        this.registerUIPage(UiPage.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
        this.registerUIPage(UiPage.VERIFY_SMS_CODE.ordinal(), PhoneVerifyCodeFragment.class);
        this.registerUIPage(UiPage.VERIFY_SMS_CODE2.ordinal(), PhoneVerifyCodeFragment.class);
        this.registerUIPage(UiPage.SETTING_PWD.ordinal(), SetPasswordUI.class);
        this.registerUIPage(UiPage.BAIDU_LOGIN.ordinal(), BaiduLoginFragment.class);
        this.registerUIPage(UiPage.VERIFY_DEVICE_H5.ordinal(), BindThirdPartyFragment.class);
        this.registerUIPage(UiPage.BIND_PHONE_H5.ordinal(), BindThirdPartyFragment.class);
        this.registerUIPage(UiPage.VERIFY_UP_SMS.ordinal(), PhoneVerifyUpSmsPage.class);
        this.registerUIPage(UiPage.CHANGE_PHONE.ordinal(), ChangePhoneNumberFragment.class);
        this.registerUIPage(UiPage.ACCOUNT_PROTECT.ordinal(), DeviceProtectUI.class);
        this.registerUIPage(UiPage.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntranceUi.class);
        this.registerUIPage(UiPage.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);
        this.registerUIPage(UiPage.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailUI.class);
        this.registerUIPage(UiPage.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhoneUi.class);
        this.registerUIPage(UiPage.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentUi.class);
        this.registerUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneEntranceUI.class);
        this.registerUIPage(UiPage.VERIFICATION_PHONE_SETPWD.ordinal(), SetPasswordUI.class);
        this.registerUIPage(UiPage.TRUST_DEVICE.ordinal(), ProtectDeviceFragment.class);
        this.registerUIPage(UiPage.VERIFY_PHONE_NUM.ordinal(), PhoneVerifyPhoneNumUI.class);
        this.registerUIPage(UiPage.INSPECT_SAFE_PAGE.ordinal(), PhoneSafetyInspectionUI.class);
        // VERIFY_EMAIL_CODE shares the verify-code page class with both SMS verify ids.
        this.registerUIPage(UiPage.VERIFY_EMAIL_CODE.ordinal(), PhoneVerifyCodeFragment.class);
        this.registerUIPage(UiPage.ACCOUNT_LOGOUT_PAGE.ordinal(), LogoutFragment.class);
    }

    @Override
    protected int getProcessStrategy() {
        return 2;
    }

    // Registers every page id, so later openUIPage and replaceUIPage calls can resolve an ordinal
    // to its page class.
    @Override
    public void onUIPageControllerCreate() {
        initIUiAutoMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the SDK's automatic fingerprint dialog and resets the app-side fingerprint
        // status before any page is shown.
        FingerLoginHelper.setAutoShowDialog(false);
        org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper.resetFingerStatus();
        // The interflow hand-off is considered only when interflow is enabled, the caller did not
        // pass skipInterflow, and no user is logged in.
        if (!InterflowChecker.isInterflowDisabled(this) &&
                !StringUtils.getBooleanExtra(getIntent(), KEY_SKIPINTERFLOW, false) &&
                !PassportSdk.isLoggedIn()) {
            mActionId = StringUtils.getIntExtra(getIntent(), "actionid", 1);
            // Only the plain login actions 1, 7, 17 and 30 qualify, and only when the stored login
            // flag in the SDK preferences is true and interflow is available now. For example,
            // actionid 3 with the flag set still falls through to the normal pages.
            if ((mActionId == 1 ||
                    mActionId == 7 ||
                    mActionId == 17 ||
                    mActionId == 30) &&
                    PassportSdk.getAccountStore().getValue("IS_IQIYI_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences") &&
                    InterflowChecker.isInterflowAvailable(this)) {
                InterflowActivity.start(this);
                // Returning here skips setContentView and findViews, so on this path no view field
                // is ever set.
                finish(0, 0);
                return;
            }
        }
        if (savedInstanceState != null) {
            // Read before onNewIntent runs, so the logged-in branches can restore the page that
            // was showing before the activity was recreated.
            mSavedCurrentPageId = savedInstanceState.getInt("current_page_id", -1);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        // From API 24 the window draws the system bar backgrounds itself, over the white
        // background set just above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.psdk_main_phone_user_root);
        // findViews fills the title, top-right and loading-overlay fields that changeState,
        // setTopTitle and prefetchMobilePhone write to. It has to run before the intent is routed
        // below.
        findViews();
        vg = (ViewGroup) findViewById(R.id.mainContainer);
        setMainContainer(vg);
        PassportSdk.getUserDataStore().getFingerPrint();
        // The launch intent goes through the same path as a later intent delivered to a running
        // instance.
        onNewIntent(getIntent());
        // Tells the SDK's user data store listener that the account activity now exists, once the
        // layout and first page are set up.
        PassportSdk.getUserDataStore().listener().onAccountActvityCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every field is re-read on each intent, so an earlier intent's action, login type,
        // failure flag and bundle do not carry over.
        mActionId = StringUtils.getIntExtra(intent, "actionid", 1);
        mLoginWay = StringUtils.getIntExtra(intent, "loginType", -1);
        mToastLoginFailed = StringUtils.getBooleanExtra(intent, "toastLoginFailed", false);
        mTransBundle = StringUtils.getBundleExtra(intent, "key_bundle");
        // A retry task survives only for actions 17 and 30. For any other action, a task left by
        // an earlier login attempt is dropped here.
        if (mActionId != 17
                && mActionId != 30) {
            LoginManager.getInstance().setRetryTask(null);
        }
        // If the intent carries an interflow login session and a user is already logged in, the
        // authorization starts at once and this activity closes. Otherwise action 7 reaches the
        // default login-page choice, and the authorization is stored as the retry task on
        // LoginManager.
        if (LoginUISession.getInstance().parseFromIntent(intent)) {
            InterflowLoginAction loginAction = new InterflowLoginAction();
            if (PassportSdk.isLoggedIn()) {
                loginAction.run();
                finish(0, 0);
                return;
            }
            mActionId = 7;
            LoginManager.getInstance().setRetryTask(loginAction);
        }
        Uri uri = intent.getData();
        // An app-link "/login" URI with a non-empty "cburl" query either opens the authorization
        // page now (logged in) or stores a retry task that opens the URL in a web view after login
        // (logged out).
        if (uri != null && "/login".equals(uri.getPath())) {
            isFromAppLinks = true;
            String callbackUrl = uri.getQueryParameter("cburl");
            if (!TextUtils.isEmpty(callbackUrl)) {
                if (PassportSdk.isLoggedIn()) {
                    AuthorizationCall call = new AuthorizationCall();
                    call.type = 1;
                    call.value = callbackUrl;
                    LoginManager.getInstance().setAuthorizationCall(call);
                    Intent authorizationIntent = new Intent(this, AuthorizationActivity.class);
                    authorizationIntent.putExtra("INTENT_LOGINCALL", call);
                    // Returns before the login context and the page routing below.
                    // onActivityResult closes the activity when the authorization succeeds.
                    startActivityForResult(authorizationIntent, REQUEST_CODE_AUTHORIZATION);
                    return;
                }
                mActionId = 7;
                LoginManager.getInstance().setRetryTask(new UrlLoginAction(callbackUrl));
            }
        }
        // Runs after the interflow and app-link overrides, so a biz_sub_id found in "reg_key" can
        // replace the action 7 set above.
        handleBizSubId();
        // LoginManager receives the final action id, then the page-source extras rpage, block,
        // rseat and plug and the requestCode extra, which later login steps read back.
        LoginManager.getInstance().setRetryCount(mActionId);
        LoginManager.getInstance().setSource(StringUtils.getStringExtra(intent, "rpage"));
        LoginManager.getInstance().setChannel(StringUtils.getStringExtra(intent, "block"));
        LoginManager.getInstance().setClientType(StringUtils.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setLoginFrom(StringUtils.getStringExtra(intent, "plug"));
        LoginManager.getInstance().setErrorCode(StringUtils.getIntExtra(intent, "requestCode", 0));
        // A new OtherWayView is built for each intent. Actions 27 and 28 use it to start a
        // third-party login.
        mOtherWayView = new OtherWayView(this);
        // The login state picks which switch reads the action, so one id can mean different
        // things. For example, action 3 replaces the current page with the bind page when logged
        // out but opens it on top when logged in.
        if (PassportSdk.isLoggedIn()) {
            handleActionWhenLogin(mActionId);
        } else {
            handleActionWhenLogout(intent, mActionId);
        }
    }

    // Maps an action id to the first page for a logged-out user. Ids without a case, including 1,
    // 7 and any id set by biz_sub_id 408 or 132, fall to jumpToDefaultPageWhenLogout.
    private void handleActionWhenLogout(Intent intent, int mActionId) {
        Bundle bundle;
        switch (mActionId) {
            // 手机绑定
            case 3:
                replaceUIPage(UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            // 查询一键登录服务通道
            case 4:
                // Action 4 sets a poll count of 3 on LoginManager and starts the quick-login check
                // in SMS mode. A failed prefetch then opens the register page, and a timeout opens
                // SMS login.
                LoginManager.getInstance().setPollCount(3);
                prePhone(true);
                break;
            // 百度帐号登录
            case 6:
                openUIPage(UiPage.BAIDU_LOGIN.ordinal());
                break;
            // 授权设备验证
            case 9:
                bundle = intent.getBundleExtra("TRANSFERDATA");
                openUIPage(UiPage.VERIFY_DEVICE.ordinal(), bundle);
                break;
            case 10:
                LogBuffer.log("AccountBaseActivity", "SMS_LOGIN");
                openUIPage(UiPage.LOGIN_SMS.ordinal());
                break;
            // 扫码登录
            case 11:
                LoginManager.getInstance().setLoginAction("qr_login");
                openUIPage(UiPage.LOGIN_QR_CODE.ordinal());
                break;
            // 未授权设备扫码登录
            case 12:
                LoginManager.getInstance().setLoginAction("accguard_unprodevlogin_QR");
                openUIPage(UiPage.LOGIN_QR_CODE.ordinal());
                break;
            // 退出登录后扫码登录
            case 13:
                LoginManager.getInstance().setLoginAction("accguard_loggedout_QR");
                openUIPage(UiPage.LOGIN_QR_CODE.ordinal());
                break;
            case 15:
                DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiPage.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                jumpToVerifyPhoneEnterance(intent);
                break;
            case 23:
                // Actions 23, 24, 30 and 41 all replace the current page with the password login
                // page and pass no arguments.
                replaceUIPage(UiPage.LOGIN_PHONE.ordinal(), null);
                break;
            case 24:
            case 30:
            case 41:
                replaceUIPage(UiPage.LOGIN_PHONE.ordinal(), null);
                break;
            // 第三方登录
            case 25:
                jumpToSnsLoginPage(intent);
                break;
            case 26:
                jumpToUpSmsPage();
                break;
            case 27:
                // Action 27 starts a third-party login and closes this activity at once. Action 28
                // starts another third-party login but leaves the activity open.
                mOtherWayView.loginWithWechat(this, false);
                finish();
                break;
            case 28:
                mOtherWayView.loginWithQq(this);
                break;
            // 设备验证H5页
            case 29:
                openUIPage(UiPage.VERIFY_DEVICE_H5.ordinal());
                break;
            case 33:
                LogBuffer.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiPage.LOGIN_MOBILE.ordinal());
                break;
            case 38:
                // Action 38 opens the logout page in its check mode, the same as in the logged-in
                // switch.
                doLogoutCheck();
                break;
            default:
                jumpToDefaultPageWhenLogout();
                break;
        }
    }


    // Fallback when the logout switch has no case. After a failed login, only the toast and
    // judgePage run. Otherwise the last login way chooses between the QR page, the relogin page
    // and the quick-login check.
    private void jumpToDefaultPageWhenLogout() {
        // 处理登录失败的情况
        isLoginAfterFailed();
        if (!mToastLoginFailed) {
            // Only an exact match of the stored last login way reopens QR login. Any other known
            // way opens the social relogin page.
            if ("LoginByQRCodeUI".equals(LoginPreferences.getLastLoginWay())) {
                openUIPage(UiPage.LOGIN_QR_CODE.ordinal());
            } else if (LoginPreferences.isKnownLoginWay()) {
                openUIPage(UiPage.LOGIN_RESNS.ordinal());
            } else {
                prePhone(false);
            }
        }
    }

    // Opens the third-party login page only when "TRANSFERDATA" holds an SNSType under
    // "BUNDLEKEY". A missing bundle or any other value opens no page.
    private void jumpToSnsLoginPage(Intent intent) {
        Bundle bundle;
        bundle = intent.getBundleExtra("TRANSFERDATA");
        if (bundle != null) {
            Object snsTypeObject = bundle.getSerializable("BUNDLEKEY");
            if (snsTypeObject instanceof SNSType) {
                SNSType snsType = (SNSType) snsTypeObject;
                openUIPage(UiPage.SNSLOGIN.ordinal(), snsType);
            }
        }
    }

    // Builds the upstream-SMS page arguments from getIntent(). "page_action_upsms" defaults to 4
    // and is passed on as "page_action_vcode".
    private void jumpToUpSmsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", StringUtils.getStringExtra(getIntent(), "phoneNumber"));
        bundle.putString("areaCode", StringUtils.getStringExtra(getIntent(), "areaCode"));
        bundle.putInt("page_action_vcode", StringUtils.getIntExtra(getIntent(), "page_action_upsms", 4));
        openUIPage(UiPage.VERIFY_UP_SMS.ordinal(), bundle);
    }

    // Clears the cancelled and finished flags, then sets cancelled again when the intent has the
    // boolean extra "AccountBaseActivity" set to true.
    private void jumpToVerifyPhoneEnterance(Intent intent) {
        LoginManager.getInstance().setCancelled(false);
        LoginManager.getInstance().setFinished(false);
        if (intent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginManager.getInstance().setCancelled(true);
        }
        openUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }


    // Maps an action id to a page for a logged-in user. Ids without a case restore the saved page
    // or open account settings.
    private void handleActionWhenLogin(int mActionId) {

        switch (mActionId) {
            // Action 1 is a plain login request, so a logged-in user gets only an
            // already-logged-in toast and the activity closes.
            case 1:
                // 已经登录
                PassportSdk.getAccountStore().toast(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            // 设置界面入口的编辑个人资料
            case 2:
                // 从编辑页返回时直接进编辑页
                if (mSavedCurrentPageId != -1) {
                    phoneTitleLayout.setVisibility(View.GONE);
                }
                // The action id itself, 2, is passed to the edit page as its argument.
                openUIPage(UiPage.EDIT_PERSONAL_INFO.ordinal(), mActionId);
                break;
            // 手机绑定
            case 3:
                openUIPage(UiPage.BIND_PHONE_NUMBER.ordinal());
                break;
            // 绑定手机
            case 8:
                openUIPage(UiPage.BIND_PHONE_H5.ordinal());
                break;
            // 设备保护
            case 14:
                Bundle protectArgs = new Bundle();
                protectArgs.putBoolean("isNeedRefreshData", true);
                openUIPage(UiPage.ACCOUNT_PROTECT.ordinal(), protectArgs);
                break;
            case 15:
                DeviceManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiPage.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                LoginManager.getInstance().setCancelled(false);
                LoginManager.getInstance().setFinished(false);
                openUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            case 18:
                // Actions 18 and 20 open the same device verify page with the logged-in user's
                // area code and phone. They differ only in "page_action_vcode", 5 against 4.
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", PassportUserUtils.getAreaCode());
                bundle.putString("phoneNumber", PassportUserUtils.getPhone());
                bundle.putInt("page_action_vcode", 5);
                openUIPage(UiPage.PHONENUMBER.ordinal(), bundle);
                break;
            case 19:
                Bundle changePhoneArgs = new Bundle();
                changePhoneArgs.putBoolean("isMdeviceChangePhone", true);
                openUIPage(UiPage.CHANGE_PHONE.ordinal(), changePhoneArgs);
                break;
            case 20:
                Bundle bundleTransData = new Bundle();
                bundleTransData.putString("areaCode", PassportUserUtils.getAreaCode());
                bundleTransData.putString("phoneNumber", PassportUserUtils.getPhone());
                bundleTransData.putInt("page_action_vcode", 4);
                openUIPage(UiPage.PHONENUMBER.ordinal(), bundleTransData);
                break;
            case 22:
                // Marks the QR code as scanned on LoginManager before the password-change apply
                // page opens.
                LoginManager.getInstance().setQrScanned(true);
                openUIPage(UiPage.MODIFY_PWD_APPLY.ordinal());
                break;
            //受信设备
            case 31:
                Bundle trustDeviceArgs = new Bundle();
                trustDeviceArgs.putBoolean("isNeedRefreshData", true);
                openUIPage(UiPage.TRUST_DEVICE.ordinal(), trustDeviceArgs);
                break;
            case 36:
                // Action 36 passes the caller's key_bundle to the SMS verify page unchanged,
                // including null when the extra was absent.
                openUIPage(UiPage.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            // 登出
            case 37:
                // Actions 37 and 38 open the same logout page. "is_open_logout" set to true
                // selects sign-out; set to false it selects the account-cancellation check.
                doLoginLogout();
                break;
            // 注销
            case 38:
                doLogoutCheck();
                break;
            case 41:
                replaceUIPage(UiPage.LOGIN_PHONE.ordinal(), null);
                break;
            default:
                // With a saved page id, that page reopens, and the title stays hidden for the edit
                // page. With nothing saved, account settings open. When logged in, action 0, set
                // by biz ids 408 and 132, always lands here.
                if (mSavedCurrentPageId != -1) {
                    openUIPage(mSavedCurrentPageId);
                    if (mSavedCurrentPageId == UiPage.EDIT_PERSONAL_INFO.ordinal()) {
                        phoneTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    openUIPage(UiPage.UNDERLOGIN.ordinal());
                }
                break;
        }
    }

    // 打开注销页
    private void doLogoutCheck() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout", false);
        openUIPage(UiPage.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }
	
    //登出
    private void doLoginLogout() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout", true);
        openUIPage(UiPage.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int pageAction, boolean isSmsDirect, Bundle pBundle) {
        // Ignores context and pageAction, and replaces the current page with the SMS verify page,
        // passing isSmsDirect and the bundle through.
        this.replaceUIPage(UiPage.VERIFY_SMS_CODE.ordinal(), isSmsDirect, pBundle);
    }

    // Chooses a login page from the current user record. An account that is non-empty, has no "@"
    // and has an area code counts as a phone account; any other account goes to jumpToDefaultPage.
    private void judgePage() {
        final UserInfo user = PassportSdk.getCurrentUser();
        if (!TextUtils.isEmpty(user.getUserAccount()) && !user.getUserAccount().contains("@")) {
            if (!TextUtils.isEmpty(user.getAreaCode())) {
                String lastLoginWay = LoginPreferences.getLastLoginWay();
                // Phone accounts whose last login was by SMS or fingerprint reopen the re-SMS page
                // with mTransBundle. Other phone accounts get the SMS login page; for example, an
                // email account goes to the default page.
                if ("LoginBySMSUI".equals(lastLoginWay) || "PassportFingerLoginActivity: ".equals(lastLoginWay)) {
                    openUIPage(UiPage.LOGIN_RESMS.ordinal(), mTransBundle);
                } else {
                    openUIPage(UiPage.LOGIN_SMS.ordinal());
                }
            } else {
                jumpToDefaultPage();
            }
        } else {
            jumpToDefaultPage();
        }
    }

    private void jumpToDefaultPage() {
        // Used for accounts that are not phone accounts with an area code. AccountHelper's switch
        // picks SMS login or password login as the default.
        if (AccountHelper.isSmsLoginDefault()) {
            openUIPage(UiPage.LOGIN_SMS.ordinal());
        } else {
            openUIPage(UiPage.LOGIN_PHONE.ordinal());
        }
    }

    // 处理登录失败的情况
    private void isLoginAfterFailed() {
        // Acts only when the caller set "toastLoginFailed". The toast names the login way found
        // from mLoginWay, then judgePage opens a login page.
        if (mToastLoginFailed) {
            PassportSdk.getAccountStore().toast(this, getString(R.string.psdk_sns_login_fail,
                    getString(AccountHelper.getSnsTitleRes(mLoginWay))));
            judgePage();
        }
    }

    /**
     * 登录
     */
    public void prePhone(final boolean isLoginSms) {
        // Sends a pingback, then tries quick login when the SDK reports the mobile SDK as enabled.
        // Without it, isLoginSms chooses between the register page and judgePage.
        Pingback.sendAct("psprt_thirdbtn");
        //先判断是否支持免密登录
        if (PassportSdk.getUserDataStore().sdkLogin().isMobileSdkEnable(this)) {
            prefetchMobilePhone(isLoginSms);
        } else {
            if (isLoginSms) {
                openUIPage(UiPage.REGISTER.ordinal());
            } else {
                judgePage();
            }
        }
    }

    // Starts the prefetch race. A still-valid prefetch goes straight to onPrefetchMobileSuccess.
    // Otherwise the overlay shows, a 3-second countdown and the async prefetch start together, and
    // the first to settle opens the page.
    private void prefetchMobilePhone(final boolean isLoginSms) {
        if (LoginManager.getInstance().isPrefetchValid()) {
            onPrefetchMobileSuccess();
            return;
        }
        // Both flags are reset before each race, so flags left by an earlier run cannot block this
        // one.
        isPrefetchMobilePhoneOver = false;
        isPrefetchMobilePhoneEnd = false;
        pr_on_loading.setVisibility(View.VISIBLE);
        // The start time is kept only for the elapsed-time log lines written by the callbacks.
        final long startTime = System.currentTimeMillis();
        countDown(isLoginSms);
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        // 预取本机手机号
        PassportExBean exbean = PassportExBean.obtain(311);
        // The request carries this activity as its context.
        exbean.context = this;
        sender.sendAsync(exbean, new CommunicationCallback<Object>() {
            @Override
            public void onResult(Object result) {
                // A result counts only if the timer has not fired yet and the result is a String.
                // Any other result type is ignored, and the timer then chooses the page.
                if (!isPrefetchMobilePhoneOver && result instanceof String) {
                    isPrefetchMobilePhoneEnd = true;
                    LogBuffer.logFormat("AccountBaseActivity", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                    pr_on_loading.setVisibility(View.GONE);
                    onPrefetchMobileSuccess();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failure after the timeout is ignored. An earlier one falls back the same way
                // prePhone does without quick login.
                if (!isPrefetchMobilePhoneOver) {
                    isPrefetchMobilePhoneEnd = true;
                    LogBuffer.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                    pr_on_loading.setVisibility(View.GONE);
                    if (isLoginSms) {
                        openUIPage(UiPage.REGISTER.ordinal());
                    } else {
                        judgePage();
                    }
                }
            }
        });
    }

    // Decides whether the quick-login page fits the stored account. No stored account, an email
    // account, or a masked phone that matches the prefetch token opens it; a different phone
    // number goes to judgePage.
    private void onPrefetchMobileSuccess() {
        final UserInfo user = PassportSdk.getCurrentUser();
        String account = user.getUserAccount();
        if (StringUtils.isEmpty(account)) {
            openUIPage(UiPage.LOGIN_MOBILE.ordinal(), null);
        } else {
            String maskPhone = AccountTextUtils.maskPhoneWithRegion(user.getAreaCode(), account);
            String prefetchToken = LoginManager.getInstance().getToken();
            // The stored number is masked with its area code before the comparison, so the token
            // must equal or contain that masked text. An account containing "@" skips the
            // comparison.
            if (prefetchToken.contains(maskPhone) || maskPhone.equals(prefetchToken) || account.contains("@")) {
                openUIPage(UiPage.LOGIN_MOBILE.ordinal(), null);
            } else {
                judgePage();
            }
        }
    }

    private void countDown(final boolean isLoginSms) {
        // 3000 ms total, ticking every 1000 ms. Only the finish callback is used.
        SmsCountDownTimer timer = new SmsCountDownTimer(3 * 1000, 1000);
        timer.setFinishListener(new SmsCountDownTimer.FinishCallback() {
            @Override
            public void onCountDownFinished() {
                // Set first, so any prefetch callback that arrives later is ignored even if this
                // callback opens nothing.
                isPrefetchMobilePhoneOver = true;
                if (!isPrefetchMobilePhoneEnd) {
                    Pingback.sendAct("quick_getphoneex");
                    pr_on_loading.setVisibility(View.GONE);
                    LogBuffer.log("AccountBaseActivity", "prefetch phone is over 2s");
                    // On timeout, isLoginSms opens the SMS login page; otherwise judgePage
                    // decides.
                    if (isLoginSms) {
                        openUIPage(UiPage.LOGIN_SMS.ordinal());
                    } else {
                        judgePage();
                    }
                }
            }
        });
        timer.start();
    }

    // Reads "reg_key" from getIntent() as JSON and passes biz_params.biz_sub_id on. For example,
    // {"biz_params":{"biz_sub_id":"115"}} sets action 3. An empty key, bad JSON, missing
    // biz_params or an empty id leaves mActionId unchanged.
    private void handleBizSubId() {
        JSONObject json = null;
        String regKey = StringUtils.getStringExtra(getIntent(), "reg_key");
        if (TextUtils.isEmpty(regKey)) {
            return;
        }
        try {
            json = new JSONObject(regKey);
        } catch (JSONException e) {
            LogBuffer.logFormat("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
        }
        if (json != null) {
            JSONObject pJSONObject = json.optJSONObject("biz_params");
            if (pJSONObject != null) {
                String bizSubId = pJSONObject.optString("biz_sub_id");
                if (!TextUtils.isEmpty(bizSubId)) {
                    //biz_id
                    handleBizSubIdInner(bizSubId);
                }
            }
        }
    }

    /**
     * 根据biz_sub_id确定对应的action
     */
    private void handleBizSubIdInner(String bizSubId) {
        // Each id matches the number after the "103_" or "100_" prefix in this class's route
        // registry, and each registry entry has a case here. An unknown id keeps the current
        // action.
        switch (bizSubId) {
            case "408":
                mActionId = 0;
                break;
            case "409":
                mActionId = 2;
                break;
            case "101":
                mActionId = 24;
                break;
            case "115":
                mActionId = 3;
                break;
            // 更换绑定手机号（先验证旧手机号）
            case "121":
                // 121 selects the change-phone page (19) when phone editing is enabled, or else
                // the device verify page with "page_action_vcode" 4 (20).
                if (AccountHelper.isEditPhoneOpen()) {
                    mActionId = 19;
                } else {
                    mActionId = 20;
                }
                break;
            // 验证手机号
            case "125":
                mActionId = 16;
                break;
            // 修改密码
            case "126":
                // 126 selects the password-change apply page (22) or the modify-password entrance
                // (15), based on the edit-password switch.
                if (AccountHelper.isEditPwdOpen()) {
                    mActionId = 22;
                } else {
                    mActionId = 15;
                }
                break;
            // 主设备
            case "132":
                // Action 0 opens the account page; the primary-device page goes above it once its
                // info is in (a cached info would open it first, under the account page).
                mActionId = 0;
                getMdeviceInfo();
                break;
            // 设备保护
            case "133":
                // 133 and 145 both select device protection (14).
                mActionId = 14;
                break;
            case "145":
                mActionId = 14;
                break;
            // 受信设备
            case "134":
                mActionId = 31;
                break;
            case "158":
                mActionId = 37;
                break;
            case "159":
                mActionId = 38;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful authorization result matters. A type-1 call, the kind the app-link
        // path stores, has its callback URL opened in a web view through clientAction. The stored
        // call is cleared before finish(0, 0) in either case.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_AUTHORIZATION) {
            AuthorizationCall call = LoginManager.getInstance().getAuthorizationCall();
            if (call != null && call.type == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "webview");
                bundle.putString("title", null);
                bundle.putString("url", call.value);
                PassportSdk.getUserDataStore().clientAction(bundle);
            }
            LoginManager.getInstance().setAuthorizationCall(null);
            finish(0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the stored id back into mSavedCurrentPageId when the activity is
        // recreated.
        outState.putInt("current_page_id", getCurrentPageId());
    }

    @Override
    public void changeState(int uiId) {
        // The top-right button and the question icon are hidden and made unclickable on every page
        // change. A page can show them again through getTopRightButton and getTopRightImg.
        btn_top_right.setVisibility(View.GONE);
        btn_top_right.setClickable(false);

        img_question.setVisibility(View.GONE);
        img_question.setClickable(false);

        // Pages with no branch here keep the previous title text and title-bar visibility.
        if (uiId == UiPage.LOGIN_PHONE.ordinal() || uiId == UiPage.LOGIN_MAIL.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (uiId == UiPage.LOGIN_SMS.ordinal() || uiId == UiPage.REGISTER.ordinal()) {
            setTopTitle(R.string.psdk_login_or_register);
        } else if (uiId == UiPage.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (uiId == UiPage.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (uiId == UiPage.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (uiId == UiPage.LOGIN_MOBILE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (uiId == UiPage.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (uiId == UiPage.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (uiId == UiPage.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (uiId == UiPage.SNSBIND.ordinal()) {
            // A title id of 0 hides the whole title bar. The bind, third-party login, device-H5
            // and bind-phone-H5 pages use it.
            setTopTitle(0);
        } else if (uiId == UiPage.SNSLOGIN.ordinal()) {
            setTopTitle(0);
        }
        //百度授权登录不需要头
        else if (uiId == UiPage.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);
        }
        // 设备授权H5页不需要头
        else if (uiId == UiPage.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        }
        // 绑定手机H5页不需要头
        else if (uiId == UiPage.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        }
        else if (uiId == UiPage.SNSBINDLIST.ordinal()) {
            setTopTitle(R.string.psdk_title_bindsnslist);
        }
        else if (uiId == UiPage.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (uiId == UiPage.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (uiId == UiPage.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_bind_phone_number_primarydevice);
        } else if (uiId == UiPage.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (uiId == UiPage.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_info);
        } else if (uiId == UiPage.VERIFY_SMS_CODE.ordinal() || uiId==UiPage.VERIFY_SMS_CODE2.ordinal()) {
            setTopTitle(R.string.psdk_title_verify_phone);
        } else if (uiId == UiPage.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (uiId == UiPage.VERIFY_UP_SMS.ordinal()) {
            setTopTitle(R.string.psdk_sms_up_sms_check_title);
        } else if (uiId == UiPage.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (uiId == UiPage.ACCOUNT_PROTECT.ordinal()) {
            setTopTitle(R.string.psdk_login_device_protect);
        } else if (uiId == UiPage.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (uiId == UiPage.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (uiId == UiPage.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (uiId == UiPage.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (uiId == UiPage.MODIFY_PWD_SENT.ordinal()
                || uiId == UiPage.VERIFY_EMAIL_CODE.ordinal()){
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (uiId == UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (uiId == UiPage.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (uiId == UiPage.TRUST_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_device__protect_text);
        } else if (uiId == UiPage.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (uiId == UiPage.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (uiId == UiPage.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (uiId == UiPage.ACCOUNT_LOGOUT_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_accout_logout_title);
        }
        // Base-class handling runs after the title has been set.
        super.changeState(uiId);
    }

    public void setTopTitle(int titleId) {
        // 0 means no title: the text is cleared and the bar hidden. Any other value must be a
        // string resource id, and the bar is then shown.
        if (titleId == 0) {
            tv_title.setText(null);
            phoneTitleLayout.setVisibility(android.view.View.GONE);
        } else {
            tv_title.setText(getString(titleId));
            phoneTitleLayout.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void jumpToPageId(int pageId) {
        // 6000 and 6001 are request codes from pages, not UiPage ordinals. Any other id is
        // ignored.
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage();
                break;
            case 6001:
                jumpToVerifyNewDevicePage();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转验证手机号码页
     */
    private void jumpToVerifyPhonePage() {
        // Unlike action 16, this path leaves cancelled set to true before the phone verification
        // entrance opens.
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        openUIPage(UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    /**
     * 跳转新设备验证页
     */
    private void jumpToVerifyNewDevicePage() {
        Bundle bundle = new Bundle();
        // The device verify page gets "isSetPrimaryDevice" set to false, unlike callers that pass
        // the TRANSFERDATA bundle.
        bundle.putBoolean("isSetPrimaryDevice", false);
        openUIPage(UiPage.VERIFY_DEVICE.ordinal(), bundle);
    }

    @Override
    public void finish() {
        // Only app-link launches do the task check. getRunningTasks is asked for up to 99 tasks,
        // and on newer Android versions it reports only the caller's own tasks.
        if (isFromAppLinks) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> ls = am.getRunningTasks(99);
            for (ActivityManager.RunningTaskInfo ti : ls) {
                if (ti.id == getTaskId()) {
                    // 当前任务只剩本页面时回到首页
                    if (ti.numActivities == 1) {
                        Intent intent = new Intent();
                        // NEW_TASK lets the home page start in a task of its own. setPackage
                        // limits resolution of the self-scheme URI to this app's package.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("qiyimobile://self/res.madeindexpage"));
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
        // The base finish runs on every path, whether or not the home page was started.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, clears static references held by the framework's TextLine cache
        // and by AccountViewUtils.
        clearTextLineCache();
        AccountViewUtils.release();
    }

    // Uses reflection to reach the static array TextLine.sCached and sets each slot to null. If
    // the class or field cannot be found or read, the failure is logged and nothing is cleared.
    private void clearTextLineCache() {
        Field textLineCacheField = null;
        try {
            Class textLineClass = Class.forName("android.text.TextLine");
            textLineCacheField = textLineClass.getDeclaredField("sCached");
            // setAccessible is needed because the field is not public.
            textLineCacheField.setAccessible(true);
        } catch (Exception e) {
            LogBuffer.log("AccountBaseActivity", e.getMessage());
        }
        if (textLineCacheField != null) {
            Object textLineCached = null;
            try {
                // A null receiver works because the field is static.
                textLineCached = textLineCacheField.get(null);
            } catch (Exception e) {
                LogBuffer.logFormat("AccountBaseActivity", "textLineCached.get:%s", e.getMessage());
            }
            if (textLineCached != null) {
                int length = Array.getLength(textLineCached);
                for (int i = 0; i < length; i++) {
                    Array.set(textLineCached, i, null);
                }
            }
        }
    }

    // Pages use these getters to show the top-right controls that changeState hides on every page
    // change.
    public TextView getTopRightButton() {
        return btn_top_right;
    }

    public ImageView getTopRightImg() {
        return img_question;
    }



    // Title bar root. setTopTitle(0) hides it, and so do the edit-info restore paths in
    // handleActionWhenLogin.
    private View phoneTitleLayout = null;

    private void findViews() {
        phoneTitleLayout = findViewById(R.id.phoneTitleLayout);
        View btn_back = findViewById(R.id.phoneTopMyAccountBack);
        btn_top_right = (TextView) findViewById(R.id.btn_top_right);
        img_question = (ImageView) findViewById(R.id.img_question);
        tv_title = (TextView) findViewById(R.id.phoneTitle);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button hides the soft keyboard first, then hands back handling to the
                // base class through sendBackKey.
                AccountHelper.hideSoftInput(PhoneAccountActivity.this);
                sendBackKey();
            }
        });
        pr_on_loading = (PRelativeLayout) findViewById(R.id.pr_on_loading);
    }

    private void getMdeviceInfo() {
        // Holds the activity weakly so the pending request does not keep it alive. A loading bar
        // covers the wait.
        final WeakReference<UIPageActivity> weekActivity = new WeakReference<>(this);
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        DeviceRequests.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
            @Override
            public void onFailure(Object error) {
                // Failure dismisses the loading bar, shows a network toast and closes the
                // activity. A null success payload takes the same path.
                dismissLoadingBar();
                PassportSdk.getAccountStore().toast(weekActivity.get(), R.string.psdk_tips_network_fail_and_try);
                finish();
            }

            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    onFailure(null);
                    return;
                }
                // The info is cached on DeviceManager, then read back from there for the
                // primary-device page.
                DeviceManager.getInstance().setMdeviceInfo(data);
                dismissLoadingBar();
                PrimaryDeviceFragment.jumpToPrimaryDevice(weekActivity.get(), DeviceManager.getInstance().getMdeviceInfo());
            }
        });
    }

    // Retry task that, when run after login, asks the client through clientAction to open the
    // stored URL in a web view with no title.
    private static class UrlLoginAction extends WeakTimeoutTask {
        private String url;

        public UrlLoginAction(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);
            PassportSdk.getUserDataStore().clientAction(bundle);
        }
    }

    // Retry task that starts AuthorizationActivity with a type-3 call carrying the interflow
    // session's package name. It starts from PassportSdk.getContext(), which need not be an
    // activity, so it sets NEW_TASK.
    private static class InterflowLoginAction extends WeakTimeoutTask {

        @Override
        public void run() {
            AuthorizationCall call = new AuthorizationCall();
            call.type = 3;
            call.value = LoginUISession.getInstance().packageName;
            Intent intent = new Intent();
            // The class is named by string together with the SDK context's package, so the intent
            // targets this app's AuthorizationActivity.
            intent.setClassName(PassportSdk.getContext().getPackageName(), AuthorizationActivity.class.getName());
            intent.putExtra("INTENT_LOGINCALL", call);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdk.getContext().startActivity(intent);
        }

    }

}
