/*
 * Builds a paged grid of login-method buttons, choosing which methods appear from passport SDK
 * switches, region and device state, and routes each tap to a login page or a third-party login
 * flow. Construction inflates the layout, resolves the host activity from the context, builds the
 * item list, cuts it into pages of four and attaches the pager adapter and dot indicator. The view
 * also receives third-party login results: on success, setProgress either opens phone binding or
 * calls checkMainlandIp, which may fetch accounts and show MultiAccountDialog before
 * finishWithResult ends the host with result 1000. WeChat results arrive through two local
 * broadcast receivers that loginWithWechat registers and finishWithResult unregisters.
 */
package org.velreren.android.video.ui.account.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.bean.LoginSwitches;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.InterflowChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.account.AccountCallbacks;
import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.account.AccountPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLoginHelper;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.login2.XiaomiLoginHandler;
import org.velreren.android.video.ui.account.view.PTextView;

/**
 * 第三方登录
 */
public class OtherWayView extends RelativeLayout implements
        View.OnClickListener, AccountCallbacks.ResultListener, ThirdpartyCallbacks.UiCallback {
    /**
     * Log tag passed to LogBuffer when a click tag can't be read and during QQ login.
     */
    private final String TAG = "OtherWayView";
    /**
     * Built in initViews with this view as its UI callback; runs the Huawei, Facebook, Weibo SDK,
     * QQ SDK and WeChat flows, so it must exist before the item list is built.
     */
    private ThirdPartyLoginHelper loginDialogHelper;
    /**
     * Resolved from the constructor context; a context that is not an InterflowActivity,
     * LiteAccountActivity or UIPageActivity makes the last cast throw ClassCastException.
     */
    private AccountBaseActivity host;
    private ViewPager viewPager;
    private PTextView otherWayText;
    /**
     * One dot view per page when there are two or more pages; left empty for a single page and not
     * created at all when there are no pages.
     */
    private List<View> pointViews;
    /**
     * Number of pages of four items each, worked out in buildPages; stays 0 when no login item is
     * available.
     */
    private int pageCount = 0;
    /**
     * Maps page index to the items shown on that page; passed to the pager adapter.
     */
    private SparseArray<List<LoginItem>> pageItems;
    /**
     * Fragment handed to the Facebook SDK login; null until setFragment is called.
     */
    private Fragment fragment;
    /**
     * Kept from the last Xiaomi login so cancelPendingCallbacks can drop its queued messages.
     */
    private XiaomiLoginHandler handler;
    // 需要从列表中过滤掉的登录方式
    private int filterType = -1;
    /**
     * Account page name read once from LoginManager at construction; it picks the pingback page
     * name in getRpage and changes routing for the interflow, mobile and resms pages.
     */
    private String uiPage;
    /**
     * Both receivers are created at most once, on the first non-auto-bind WeChat login, and stay
     * null until then.
     */
    private WxLoginSuccessReceiver wxLoginSuccessReceiver;
    private WxLoginEndReceiver wxLoginEndReceiver;
    /**
     * Set once the Facebook SDK is initialised, so initFacebook runs at most once; it also makes
     * loginWithFacebook choose the SDK path over the web SNS page.
     */
    private boolean facebookLoginStarted;
    /**
     * Created only when onAccountInfo gets a successful result; onError(String, String, String)
     * dismisses it.
     */
    private MultiAccountDialog multiAccountDialog;
    /**
     * Created anew on each checkMainlandIp call for the mainland account lookup; the multi-account
     * dialog and the sendCode retry in onError both use it.
     */
    private AccountCallbacks.PresenterContract presenter;

    public OtherWayView(Context context) {
        super(context);
        init(context);
    }

    public OtherWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: initViews sets host, uiPage, viewPager and loginDialogHelper, and building
     * the pages reads all of them.
     */
    private void init(Context context) {
        initViews(context);
        setupPager(context);
    }

    /**
     * The adapter gets this view as its click listener, so every button tap ends in onClick; the
     * page listener gets the dot views so it can fade them as pages change.
     */
    private void setupPager(Context context) {
        buildPages();
        OtherWayPagerAdapter adapter = new OtherWayPagerAdapter(context, pageItems, this);
        viewPager.setAdapter(adapter);
        initPointIndicator(context);
        PageAlphaListener listener = new PageAlphaListener(pointViews);
        viewPager.addOnPageChangeListener(listener);
    }

    private void initViews(Context context) {
        inflate(context, AccountResources.LayoutRes.psdk_other_login_way, this);
        // Read before any item is added, because the interflow item, the Facebook item and
        // getRpage all compare against it.
        uiPage = LoginManager.getInstance().getAccountName();
        viewPager = (ViewPager) findViewById(AccountResources.IdRes.vp_content);
        otherWayText = (PTextView) findViewById(AccountResources.IdRes.ptv_other_way);
        if (context instanceof InterflowActivity) {
            host = (InterflowActivity) context;
        } else if (context instanceof LiteAccountActivity) {
            host = (LiteAccountActivity) context;
        } else {
            host = (UIPageActivity) context;
        }
        // Must come after host is set, because addDefaultItems calls onActivityCreated(host) on
        // this helper while building the list.
        loginDialogHelper = new ThirdPartyLoginHelper(this);
    }

    /**
     * Splits the item list into pages of at most four, keeping order; for example 10 items give
     * pageCount 3 and pages of items 0-3, 4-7 and 8-9. An empty list leaves pageCount 0 and
     * pageItems empty.
     */
    private void buildPages() {
        List<LoginItem> items = new ArrayList<>();
        // Taiwan mode uses its own, shorter set of methods in a different order.
        if (PassportSdk.getUserDataStore().isTaiwanMode()) {
            addTaiwanItems(items);
        } else {
            addDefaultItems(items);
        }
        // Ceiling division by four: 8 items give 2 pages, 9 items give 3.
        if (items.size() > 0) {
            if (items.size() % 4 == 0) {
                pageCount = items.size() / 4;
            } else {
                pageCount = items.size() / 4 + 1;
            }
        }
        int k = 0, start, end;
        pageItems = new SparseArray<>();
        for (int i = 0; i < pageCount; i++) {
            if (items.size() > 0) {
                start = k * 4;
                end = start + 4;
                List<LoginItem> subList;
                // Last page: for 10 items, start 8 and end 12, so subList(8, 9) copies item 8 and
                // item 9 is appended, giving the final two items.
                if (end >= items.size()) {
                    subList = new ArrayList<>(items.subList(start, items.size() - 1));
                    subList.add(items.get(items.size() - 1));
                } else {
                    subList = new ArrayList<>(items.subList(start, end));
                }
                k++;
                pageItems.put(i, subList);
            } else {
                pageItems.put(0, new ArrayList<LoginItem>(0));
            }
        }
    }

    /**
     * The order of the add calls is the order of the buttons. Each LoginItem type code here
     * matches a case in onClick, and the same code selects the action when the button is tapped.
     */
    private void addDefaultItems(List<LoginItem> items) {
        // The iQIYI single-sign-on item is only offered when interflow is possible and the view is
        // not already inside InterflowActivity.
        if (PassportSdk.getUserDataStore().sdkLogin().isIqiyiLoginEnable() &&
                InterflowChecker.isInterflowAvailable(host) && !"InterflowActivity".equals(uiPage)) {
            items.add(new LoginItem(14, AccountResources.StringRes.psdk_sms_iqiyi, AccountResources.DrawableRes.psdk_share_login_iqiyi));
        }
        addFingerItem(items);
        addMobileItem(items);
        addFacebookItem(items);
        addWxItem(items);
        addQqItem(items);
        addQrItem(items);
        addPwdItem(items);
        addWeiboItem(items);
        if (PassportSdk.getUserDataStore().sdkLogin().isBaiduSdkLoginEnable()) {
            items.add(new LoginItem(5, AccountResources.StringRes.psdk_sns_title_baidu, AccountResources.DrawableRes.psdk_share_baidu));
        }
        // Huawei and Xiaomi are exclusive: a compatible device gets the Huawei item and the helper
        // is prepared for the host, and only otherwise is Xiaomi checked.
        if (AccountHelper.isCompatibleDevice(getContext())) {
            loginDialogHelper.onActivityCreated(host);
            items.add(new LoginItem(9, AccountResources.StringRes.psdk_sns_title_huawei, AccountResources.DrawableRes.psdk_share_huawei));
        } else if (PassportSdk.getUserDataStore().sdkLogin().isXiaomiSdkLoginEnable() && StringUtils.isXiaomiLoginSupported()) {
            items.add(new LoginItem(4, AccountResources.StringRes.psdk_sns_title_xiaomi, AccountResources.DrawableRes.psdk_share_xiaomi));
        }
        // Matching items are collected first and removed afterwards, because removing inside the
        // for-each loop would throw ConcurrentModificationException; every item with the filtered
        // type goes.
        if (filterType != -1) {
            List<LoginItem> toRemove = new ArrayList<>();
            for (LoginItem item : items) {
                if (filterType == item.type) {
                    toRemove.add(item);
                }
            }
            items.removeAll(toRemove);
        }
    }

    /**
     * With isOnline false the installed-app check is skipped and counted as passed, so only the
     * config switch and LoginSwitches decide; with true it creates and registers a WeChat API
     * object for the configured app id and also requires WeChat to be installed.
     */
    public boolean isWxAvailable(boolean isOnline) {
        boolean isAppInstalled = true;
        if (isOnline) {
            String weixinAppid = PassportSdk.getUserDataStore().sdkLogin().getWeixinAppid();
            IWXAPI api = WXAPIFactory.createWXAPI(host, weixinAppid, true);
            api.registerApp(weixinAppid);
            isAppInstalled = api.isWXAppInstalled();
        }
        return PassportSdk.getUserDataStore().sdkLogin().isWxLoginEnable()
                && LoginSwitches.isWxAvailable() && isAppInstalled;
    }

    /**
     * Needs the QQ master switch plus either the SDK route (switch on and the SDK enabled for the
     * host) or the web route.
     */
    public boolean isQqLoginAvailable() {
        return PassportSdk.getUserDataStore().sdkLogin().isQQLoginEnable()
                && ((LoginSwitches.isQqSdkAvailable() && PassportSdk.getUserDataStore().sdkLogin().isQQSdkEnable(host))
                || LoginSwitches.isQqWebAvailable());
    }

    /**
     * Same rule as QQ: master switch plus the SDK route or the web route.
     */
    public boolean isWeiboLoginAvailable() {
        return PassportSdk.getUserDataStore().sdkLogin().isWeiboLoginEnable()
                && ((LoginSwitches.isWbSdkAvailable() && PassportSdk.getUserDataStore().sdkLogin().isWeiboSdkEnable(host))
                || LoginSwitches.isWbWebAvailable());
    }

    /**
     * Leaves out the iQIYI, Weibo, Baidu, Huawei and Xiaomi items and applies no filterType.
     */
    private void addTaiwanItems(List<LoginItem> items) {
        addFingerItem(items);
        addMobileItem(items);
        addFacebookItem(items);
        addQrItem(items);
        addPwdItem(items);
        addWxItem(items);
        addQqItem(items);
    }

    /**
     * Exactly one of the one-tap mobile item (type 15) and the SMS item (type 11) is added:
     * one-tap needs the login switch, the SDK enabled for the host and a valid prefetch.
     */
    private void addMobileItem(List<LoginItem> items) {
        PassportAction.ThirdPartyLogin tpl = PassportSdk.getUserDataStore().sdkLogin();
        final boolean isMobileLoginEnable = tpl.isMobileLoginEnable();
        final boolean isMobileSdkEnable = tpl.isMobileSdkEnable(host);
        final boolean prefetchValid = LoginManager.getInstance().isPrefetchValid();
        if (isMobileLoginEnable && isMobileSdkEnable && prefetchValid) {
            items.add(new LoginItem(15, AccountResources.StringRes.psdk_once_login, AccountResources.DrawableRes.psdk_once_login));
        } else {
            addSmsItem(items);
        }
    }

    /**
     * Password login has no condition and is always listed.
     */
    private void addPwdItem(List<LoginItem> items) {
        items.add(new LoginItem(13, AccountResources.StringRes.psdk_title_my_account_pwd_login, AccountResources.DrawableRes.psdk_share_pwd));
    }

    private void addQrItem(List<LoginItem> items) {
        if (PassportSdk.getUserDataStore().sdkLogin().isQrLoginEnable()) {
            items.add(new LoginItem(12, AccountResources.StringRes.psdk_title_my_account_scan_login, AccountResources.DrawableRes.psdk_share_qr));
        }
    }

    /**
     * Off mainland IPs and outside InterflowActivity this also starts the Facebook SDK as a side
     * effect of building the list, so the SDK is ready before the button is tapped.
     */
    private void addFacebookItem(List<LoginItem> items) {
        if (!PassportSdk.getUserDataStore().isMainlandIP() && !"InterflowActivity".equals(uiPage)) {
            startFacebookLogin(host);
            items.add(new LoginItem(7, AccountResources.StringRes.psdk_sns_title_facebook, AccountResources.DrawableRes.psdk_share_facebook));
        }
    }

    /**
     * Fingerprint login needs device support, a valid last user and a registered fingerprint, all
     * three.
     */
    private void addFingerItem(List<LoginItem> items) {
        boolean supportedFinger = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerLoginAvailable();
        boolean isSsoUser = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isLastUserValid();
        boolean isFingerEnable = com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerRegistered();
        if (supportedFinger && isSsoUser && isFingerEnable) {
            items.add(new LoginItem(16, AccountResources.StringRes.psdk_login_by_finger, AccountResources.DrawableRes.psdk_share_login_finger));
        }
    }

    /**
     * Reuses the one-tap icon with the SMS title.
     */
    private void addSmsItem(List<LoginItem> items) {
        items.add(new LoginItem(11, AccountResources.StringRes.psdk_phone_my_account_login_sms, AccountResources.DrawableRes.psdk_once_login));
    }

    private void addWxItem(List<LoginItem> items) {
        if (isWxAvailable(false)) {
            items.add(new LoginItem(0, AccountResources.StringRes.psdk_sns_title_weixin, AccountResources.DrawableRes.psdk_share_login_wx));
        }
    }

    private void addQqItem(List<LoginItem> items) {
        if (isQqLoginAvailable()) {
            items.add(new LoginItem(1, AccountResources.StringRes.psdk_sns_title_qq, AccountResources.DrawableRes.psdk_share_login_qq));
        }
    }

    private void addWeiboItem(List<LoginItem> items) {
        if (isWeiboLoginAvailable()) {
            items.add(new LoginItem(3, AccountResources.StringRes.psdk_sns_title_weibo, AccountResources.DrawableRes.psdk_share_login_sina));
        }
    }

    /**
     * Dot size and margin are raw pixel values in LayoutParams. Zero pages hide the dot row. One
     * page adds a single invisible placeholder that keeps the row's height and is not added to
     * pointViews. Several pages add one dot each, with the first fully opaque and the rest at 0.3
     * alpha.
     */
    private void initPointIndicator(Context context) {
        final int pointWidth = 14;
        final int pointMargin = 16;
        LinearLayout pointLayout = (LinearLayout) findViewById
                (AccountResources.IdRes.ll_point);
        // Clears old dots so a repeated call does not stack a second row.
        pointLayout.removeAllViews();
        if (pageCount == 0) {
            pointLayout.setVisibility(GONE);
            return;
        }
        pointViews = new ArrayList<>(pageCount);
        if (pageCount == 1) {
            View pointView = new View(context);
            pointView.setLayoutParams(new LinearLayout.LayoutParams(pointWidth, pointWidth));
            pointView.setVisibility(INVISIBLE);
            pointLayout.addView(pointView);
        } else {
            for (int i = 0; i < pageCount; i++) {
                View pointView = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWidth, pointWidth);
                if (i != 0) { // 不是第一个点
                    params.leftMargin = pointMargin;
                    pointView.setAlpha(0.3f);
                }
                pointView.setLayoutParams(params);
                pointView.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_other_login_way_point);
                pointLayout.addView(pointView);
                pointViews.add(pointView);
            }
        }
    }

    /**
     * Initialises the Facebook SDK only once, and only when the Facebook app is installed and the
     * SDK login is enabled for the context.
     */
    public void startFacebookLogin(Context context) {
        if (!facebookLoginStarted && AccountHelper.isFacebookInstalled(context)
                && PassportSdk.getUserDataStore().sdkLogin().isFacebookSdkLoginEnable(context)) {
            loginDialogHelper.initFacebook();
            facebookLoginStarted = true;
        }
    }

    /**
     * Maps uiPage to the page name sent with pingbacks: "LoginBySMSUI" gives "sms_login", the QR
     * page gives "qr_login_ok" when LoginManager needs binding and "qr_login" otherwise, and any
     * unlisted page gives "other_loginpanel".
     */
    private String getRpage() {
        return "LoginByPhoneUI".equals(uiPage) ? "account_login"
                : "LoginBySMSUI".equals(uiPage) ? "sms_login"
                : "LoginByResmsUI".equals(uiPage) ? "re_sms_login"
                : "LoginByQRCodeUI".equals(uiPage) ? LoginManager.getInstance().isNeedBind() ? "qr_login_ok" : "qr_login"
                : "InterflowActivity".equals(uiPage) ? "sso_login"
                : "other_loginpanel";
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int type = -1;
        try {
            type = (int) view.getTag();
        } catch (Exception e) {
            LogBuffer.log(TAG, e.getMessage());
        }
        switch (type) {
            case 13:
                // On the mobile login page, taps on the password, QQ, WeChat and SMS items send a
                // quick-login click pingback with a per-method number instead of the usual page
                // pingback.
                if ("LoginByMobileUI".equals(uiPage)) {
                    Pingback.sendQuickLoginClick(5);
                } else {
                    Pingback.sendActFrom("psprt_go2al", getRpage());
                }
                openAccountLogin(host);
                break;
            case 1:
                if ("LoginByMobileUI".equals(uiPage)) {
                    Pingback.sendQuickLoginClick(4);
                } else {
                    Pingback.sendActFrom("ol_go_qq", getRpage());
                }
                loginWithQq(host);
                break;
            case 3:
                Pingback.sendActFrom("ol_go_wb", getRpage());
                loginWithWeiboSdk(host);
                break;
            case 6:
            case 8:
                // loginWithSns sends the pingback for these two types itself.
                loginWithSns(host, type);
                break;
            case 0:
                if ("LoginByMobileUI".equals(uiPage)) {
                    Pingback.sendQuickLoginClick(3);
                } else {
                    Pingback.sendActFrom("ol_go_wx", getRpage());
                }
                loginWithWechat(host, false);
                break;
            case 11:
                if ("LoginByMobileUI".equals(uiPage)) {
                    Pingback.sendQuickLoginClick(2);
                } else {
                    Pingback.sendActFrom("psprt_go2sl", getRpage());
                }
                openSmsLogin(host);
                break;
            case 12:
                Pingback.sendActFrom("psprt_go2qr", getRpage());
                openQrLogin(host);
                break;
            case 14:
                Pingback.sendActFrom("psprt_go2sso", getRpage());
                startInterflowActivity();
                break;
            case 7:
                // loginWithFacebook sends its own pingback.
                loginWithFacebook(host, fragment);
                break;
            case 10:
                Pingback.sendActFrom("psprt_go2mil", getRpage());
                openMailLogin(host);
                break;
            case 9:
                Pingback.sendActFrom("ol_go_hw", getRpage());
                runHuaweiLogin();
                break;
            case 4:
                Pingback.sendActFrom("ol_go_xm", getRpage());
                loginWithXiaomi(host);
                break;
            case 5:
                Pingback.sendActFrom("ol_go_bd", getRpage());
                openBaiduLogin(host);
                break;
            case 15:
                // The poll count is reset to 1 before the mobile login page opens.
                LoginManager.getInstance().setPollCount(1);
                Pingback.sendActFrom("psprt_qkln_btn", "psprt_qkln");
                openMobileLogin();
                break;
            case 16:
                loginWithSso();
                break;
            default:
        }
    }

    /**
     * Logs in by fingerprint with the user id and phone number stored for the finger user.
     */
    private void loginWithSso() {
        String uid = PassportUserUtils.getFingerUserId();
        String name = PassportUserUtils.getFingerPhoneNum();
        FingerLoginHelper.loginWithFinger(host, true, uid, name, true);
    }

    /**
     * Prefers the Weibo SDK: with the SDK switch on but the SDK not enabled for the activity, the
     * web route is used; if checkWbSdk fails, nothing further happens.
     */
    public void loginWithWeiboSdk(AccountBaseActivity activity) {
        if (LoginSwitches.isWbSdkAvailable()) {
            if (PassportSdk.getUserDataStore().sdkLogin().isWeiboSdkEnable(activity)) {
                if (LoginSwitches.checkWbSdk(activity, activity.getString(AccountResources.StringRes.psdk_wbsdk_cant_login))) {
                    loginDialogHelper.loginWithWeibo(activity);
                }
            } else {
                loginWeiboWeb(activity);
            }
        } else if (LoginSwitches.isWbWebAvailable()) {
            loginWeiboWeb(activity);
        }
    }

    /**
     * Web Weibo login opens the SNS page with type 3 only after checkWbWebLogin passes with its
     * three messages.
     */
    private void loginWeiboWeb(Activity activity) {
        if (LoginSwitches.checkWbWebLogin(activity, activity.getString(AccountResources.StringRes.psdk_wbsdk_cant_login),
                activity.getString(AccountResources.StringRes.psdk_login_shareplugin_not_installed_tips),
                activity.getString(AccountResources.StringRes.psdk_wbweb_login_wb_not_installed_tips))
                ) {
            loginWithSns(activity, 3);
        }
    }

    /**
     * checkQqSdk runs before the SDK-enabled test, so a failed check stops the login, including
     * the web fallback; web is used when the SDK switch is off, or when the SDK is not enabled for
     * the activity and web is available.
     */
    public void loginWithQq(Activity activity) {
        LogBuffer.log(TAG, "do doQQLogin");
        if (LoginSwitches.isQqSdkAvailable()) {
            if (LoginSwitches.checkQqSdk(activity, activity.getString(AccountResources.StringRes.psdk_qqsdk_cant_login))) {
                if (PassportSdk.getUserDataStore().sdkLogin().isQQSdkEnable(activity)) {
                    LogBuffer.log(TAG, "do QQSDK login");
                    loginDialogHelper.onAttachContext(activity);
                } else if (LoginSwitches.isQqWebAvailable()) {
                    loginQqWeb(activity);
                }
            }
        } else if (LoginSwitches.isQqWebAvailable()) {
            loginQqWeb(activity);
        }
    }

    /**
     * On a passed checkQqWebLogin, opens the SNS page with type 1, which also sends the QQ
     * pingback.
     */
    private void loginQqWeb(Activity activity) {
        activity.getString(AccountResources.StringRes.psdk_qqweb_login_tips);
        if (LoginSwitches.checkQqWebLogin(activity, activity.getString(AccountResources.StringRes.psdk_qqsdk_cant_login),
                activity.getString(AccountResources.StringRes.psdk_login_shareplugin_not_installed_tips),
                activity.getString(AccountResources.StringRes.psdk_qqweb_login_qq_not_installed_tips))
                ) {
            loginWithSns(activity, 1);
            LogBuffer.log(TAG, "do QQWeb login");
        }
    }

    /**
     * InterflowActivity gets code 6, a UIPageActivity opens the Baidu page on top of the current
     * one, and any other activity is left as it is.
     */
    public void openBaiduLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPhoneAccount(6, null);
        } else if (activity instanceof UIPageActivity) {
            ((UIPageActivity) activity).openUIPage(PhoneAccountActivity.UiPage.BAIDU_LOGIN.ordinal());
        }
    }

    /**
     * A new handler is made for each attempt and kept so cancelPendingCallbacks can reach the
     * latest one.
     */
    public void loginWithXiaomi(AccountBaseActivity activity) {
        handler = new XiaomiLoginHandler(activity);
        handler.loginWithXiaomi(activity);
    }

    private void openMailLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPhoneAccount(23, null);
        } else if (activity instanceof UIPageActivity) {
            ((UIPageActivity) host).replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_MAIL.ordinal(), null);
        }
    }

    /**
     * Interflow hosts get code 10; a UIPageActivity replaces its current page with the SMS page.
     */
    private void openSmsLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPhoneAccount(10, null);
        } else if (activity instanceof UIPageActivity) {
            ((UIPageActivity) activity).replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), null);
        }
    }

    /**
     * The login action is set to "qr_login" before navigating, so it is already in place when the
     * QR page starts.
     */
    private void openQrLogin(Activity activity) {
        LoginManager.getInstance().setLoginAction("qr_login");
        if (activity instanceof InterflowActivity) {
            ((InterflowActivity) activity).jumpToPhoneAccount(11, null);
        } else if (activity instanceof UIPageActivity) {
            ((UIPageActivity) host).replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_QR_CODE.ordinal(), null);
        }
    }

    /**
     * Interflow hosts get code 30 when LoginManager has a retry task and 24 otherwise; a
     * UIPageActivity shows the re-password page when coming from the resms page and the phone
     * login page in all other cases.
     */
    public void openAccountLogin(Activity activity) {
        if (activity instanceof InterflowActivity) {
            InterflowActivity interflowActivity = (InterflowActivity) activity;
            if (LoginManager.getInstance().getRetryTask() == null) {
                interflowActivity.jumpToPhoneAccount(24, null);
            } else {
                interflowActivity.jumpToPhoneAccount(30, null);
            }
        } else if (activity instanceof UIPageActivity) {
            UIPageActivity uiPageActivity = (UIPageActivity) activity;
            if ("LoginByResmsUI".equals(uiPage)) {
                uiPageActivity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_REPWD.ordinal(), null);
            } else {
                uiPageActivity.replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal(), null);
            }
        }
    }

    /**
     * Closes the current host right after launching InterflowActivity, so the new activity takes
     * its place.
     */
    private void startInterflowActivity() {
        Intent intent = new Intent(host, InterflowActivity.class);
        host.startActivity(intent);
        host.finish(0, 0);
    }

    /**
     * Uses the Facebook SDK when startFacebookLogin succeeded earlier; otherwise falls back to the
     * web SNS page with type 7.
     */
    public void loginWithFacebook(Activity activity, Fragment fragment) {
        Pingback.sendActFrom("ol_go_fb", getRpage());
        if (facebookLoginStarted) {
            loginDialogHelper.loginWithFacebook(fragment);
        } else {
            loginWithSns(activity, 7);
        }
    }

    /**
     * Interflow hosts get code 33; a UIPageActivity replaces its current page with the mobile
     * login page.
     */
    private void openMobileLogin() {
        if (host instanceof InterflowActivity) {
            ((InterflowActivity) host).jumpToPhoneAccount(33, null);
        } else if (host instanceof UIPageActivity) {
            ((UIPageActivity) host).replaceUIPage(PhoneAccountActivity.UiPage.LOGIN_MOBILE.ordinal(), null);
        }
    }

    private void runHuaweiLogin() {
        loginDialogHelper.loginWithHuawei();
    }

    /**
     * Without a network connection a toast is shown and nothing else runs, not even the step
     * update. The login step is 1 for auto-bind and 0 otherwise. Receivers are registered only
     * when null, so repeated taps don't register twice; auto-bind skips them, as the existing
     * comment says.
     */
    public void loginWithWechat(Activity activity, boolean isAutoBind) {
        if (StringUtils.getNetworkInfo(activity) == null) {
            PassportSdk.getAccountStore().toast(activity,
                    AccountResources.StringRes.psdk_toast_account_vip_net_failure);
            return;
        }
        LoginManager.LoginStep step = LoginManager.LoginStep.of(isAutoBind ? 1 : 0);
        LoginManager.getInstance().setStep(step);

        if (LoginSwitches.checkWx(activity, activity.getString(AccountResources.StringRes.psdk_wechat_cant_login))) {
            loginDialogHelper.onAttachActivity(activity);
            // 自动绑定时不监听微信登录结果广播
            if (!isAutoBind) {
                if (wxLoginSuccessReceiver == null) {
                    wxLoginSuccessReceiver = new WxLoginSuccessReceiver();
                    LocalBroadcastManager.getInstance(PassportSdk.getContext())
                            .registerReceiver(wxLoginSuccessReceiver,
                                    new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
                }
                if (wxLoginEndReceiver == null) {
                    wxLoginEndReceiver = new WxLoginEndReceiver();
                    LocalBroadcastManager.getInstance(PassportSdk.getContext())
                            .registerReceiver(wxLoginEndReceiver,
                                    new IntentFilter("IPassportAction.BroadCast.WX_LOGIN_END"));
                }
            }
        }
    }

    /**
     * Turns the internal type into SNS config: for example 3 gives config "weibo", login_type 2
     * and the SINA bind type, and 8 gives "google" with login_type 32. An unknown type leaves the
     * SNSType fields at their defaults. Interflow hosts receive it in a Bundle under "BUNDLEKEY"
     * with code 25; a UIPageActivity opens the SNS page with it.
     */
    private void loginWithSns(Activity host, int loginType) {
        SNSType snsType = new SNSType();
        switch (loginType) {
            case 8:
                Pingback.sendActFrom("ol_go_gg", getRpage());
                snsType.config_name = "google";
                snsType.login_type = 32;
                break;
            case 6:
                Pingback.sendActFrom("ol_go_zfb", getRpage());
                snsType.config_name = "zhifubao";
                snsType.login_type = 5;
                break;
            case 3:
                snsType.config_name = "weibo";
                snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                snsType.login_type = 2;
                break;
            case 1:
                Pingback.sendActFrom("ol_go_QQ", getRpage());
                snsType.config_name = "qqWeb";
                snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                snsType.login_type = 4;
                break;
            case 7:
                snsType.config_name = "facebook";
                snsType.login_type = 28;
                break;
            case 4:
                snsType.config_name = "xiaomi";
                snsType.login_type = 30;
                break;
            default:
                break;
        }

        if (host instanceof InterflowActivity) {
            InterflowActivity interflowActivity = (InterflowActivity) host;
            Bundle args = new Bundle();
            args.putSerializable("BUNDLEKEY", snsType);
            interflowActivity.jumpToPhoneAccount(25, args);
        } else if (host instanceof UIPageActivity) {
            ((UIPageActivity) host).openUIPage(PhoneAccountActivity.UiPage.SNSLOGIN.ordinal(), snsType);
        }
    }

    /**
     * Only Facebook results are forwarded; the host has to call this from its own activity-result
     * handling for the SDK login to complete.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        loginDialogHelper.onFacebookResult(requestCode, resultCode, data);
    }

    /**
     * No-op when no Xiaomi login has started.
     */
    public void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showLoading() {
        // Uses the host's login loading bar with the login-in-progress text.
        host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        host.dismissLoadingBar();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showErrorCode(int loginType) {
        if (loginType == 28) {
            PassportSdk.getUserDataStore().sdkLogin().logout_facebook();
        }
        PassportSdk.getAccountStore().toast(host, host.getString(AccountResources.StringRes.psdk_sns_login_fail,
                host.getString(AccountHelper.getSnsTitleRes(loginType))));
        if (LoginManager.getInstance().isIgnoreTimeout() && host instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) host).prePhone(false);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void setProgress(int loginType) {
        PassportUserUtils.setAccountType(loginType);
        LoginPreferences.setLastLoginWay(String.valueOf(loginType));//用于记录上次登录成功的登录方式
        if (loginType == 22) {//华为登录成功打点
            Pingback.sendAct("mba3rdlgnok_hw");
        } else if (loginType == 28) {
            Pingback.sendAct("mba3rdlgnok_fb");
        } else if (loginType == 2) {
            Pingback.sendAct("mba3rdlgnok_wb");
        }
        Pingback.sendAct(getRpage());
        PassportSdk.getAccountStore().toast(host, host.getString(AccountResources.StringRes.psdk_sns_login_success,
                host.getString(AccountHelper.getSnsTitleRes(loginType))));
        if (PassportUserUtils.getBindState() != 1
                && AccountHelper.isPhoneBound()) {
            if (host instanceof InterflowActivity) {
                ((InterflowActivity) host).jumpToPhoneAccount(3, null);
            } else if (host instanceof UIPageActivity) {
                ((UIPageActivity) host).replaceUIPage(PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            checkMainlandIp();
        }
    }

    @Override
    public void onFinish2() {
        AccountHelper.hideSoftInput(host);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        if (host instanceof InterflowActivity) {
            ((InterflowActivity) host).jumpToPhoneAccount(9, bundle);
        } else if (host instanceof UIPageActivity) {
            ((UIPageActivity) host).openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal(), bundle);
        }
    }

    @Override
    //跳h5
    public void onError() {
        AccountHelper.hideSoftInput(host);
        if (host instanceof InterflowActivity) {
            ((InterflowActivity) host).jumpToPhoneAccount(29, null);
        } else if (host instanceof UIPageActivity) {
            ((UIPageActivity) host).openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE_H5.ordinal(), null);
        }
    }

    @Override
    //显示手机登录不支持的弹框
    public void showToast(String msg) {
        AccountHelper.hideSoftInput(host);
        AccountDialogs.showUnproDeviceLoginDialog(host, msg, getRpage());
    }

    @Override
    public void dismissDialog() {
        AccountHelper.hideSoftInput(host);
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        if (host instanceof InterflowActivity) {
            ((InterflowActivity) host).jumpToPhoneAccount(16, null);
        } else if (host instanceof UIPageActivity) {
            ((UIPageActivity) host).openUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    @Override
    //显示一段话弹框
    public void showMessage(String title, String msg) {
        AccountHelper.hideSoftInput(host);
        AccountDialogs.showSilentOkDialog(host, msg, null);
    }

    @Override
    public void showDialog(String title, String msg) {
        AccountHelper.hideSoftInput(host);
        AccountDialogs.showRegisterDialog(host);
    }

    @Override
    public void onAccountInfo(AccountInfo result) {
        host.dismissLoadingBar();
        if (result != null && result.success) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setOnCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerLoginHelper.finishFingerGuide(host, false);
                    finishWithResult();
                }
            });
            multiAccountDialog.setupDialog(presenter, result, host);
            multiAccountDialog.show(host.getSupportFragmentManager(), "multiAccount");
        } else {
            FingerLoginHelper.finishFingerGuide(host, false);
            finishWithResult();
        }
    }

    @Override
    public void onError(String code, String msg, String token) {
        // Only reached after onAccountInfo has created the dialog.
        multiAccountDialog.dismiss();
        if (token != null) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            presenter.sendCode(token, new NetworkCallback() {

                @Override
                public void onSuccess() {
                    host.dismissLoadingBar();
                    AccountInfo.AccountItem item = LoginManager.getInstance().getPrefetchConfig();
                    String username = item != null ? item.name : "";
                    // The prefetched account name fills the format, or an empty string when there
                    // is no prefetch config.
                    String msg = String.format(host.getString(AccountResources.StringRes.psdk_use_account_login), username);
                    PassportSdk.getAccountStore().toast(host, msg);
                    // Ends the host directly, without going through finishWithResult.
                    host.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    host.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(host, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    host.dismissLoadingBar();
                    Pingback.sendActFrom("psprt_timeout", getRpage());
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // Device state 4 is set first, and the prefetched phone number, or "", goes with the
            // verification page.
            DeviceManager.getInstance().setState(4);
            Bundle args = new Bundle();
            args.putString("phoneNumber", LoginManager.getInstance().getPrefetchConfig() != null ? LoginManager.getInstance().getPrefetchConfig().phone : "");
            if (host instanceof InterflowActivity) {
                ((InterflowActivity) host).jumpToPhoneAccount(16, args);
            } else if (host instanceof UIPageActivity) {
                ((UIPageActivity) host).replaceUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, args);
            }
        } else if (msg != null) {
            AccountDialogs.showMessageDialog(host, msg, code, getRpage());
        } else {
            Pingback.sendActFrom("psprt_timeout", getRpage());
            PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_tips_network_fail_and_try);
        }
    }

    /**
     * Only for mainland IPs outside Taiwan mode, where it shows a loading bar and fetches
     * accounts, with onAccountInfo continuing the flow; all other cases end the fingerprint guide
     * and finish at once.
     */
    protected void checkMainlandIp() {
        if (PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode()) {
            host.showLoginLoadingBar(host.getString(AccountResources.StringRes.psdk_loading_wait));
            presenter = new AccountPresenter(this);
            presenter.fetchAccounts();
        } else {
            FingerLoginHelper.finishFingerGuide(host, false);
            finishWithResult();
        }
    }

    /**
     * Unregisters both WeChat receivers, then finishes the host with result code 1000.
     */
    private void finishWithResult() {
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxLoginSuccessReceiver);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxLoginEndReceiver);
        host.setResult(1000);
        host.finish();
    }

    /**
     * A successful WeChat login enters the same account check that setProgress uses after a login.
     */
    private class WxLoginSuccessReceiver extends BroadcastReceiver {
        public WxLoginSuccessReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            checkMainlandIp();
        }
    }

    /**
     * The end of a WeChat login finishes the host with result 1000.
     */
    private class WxLoginEndReceiver extends BroadcastReceiver {
        public WxLoginEndReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithResult();
        }
    }

    /**
     * One login button: type is the code onClick switches on, and titleRes and iconRes are the
     * string and drawable resources shown for it.
     */
    public class LoginItem {
        int type, titleRes, iconRes;

        LoginItem(int type, int titleRes, int iconRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
