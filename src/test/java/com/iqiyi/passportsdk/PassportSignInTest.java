package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.login.LoginContracts;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.ThirdPartyLoginPresenter;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.event.user.UserEventManager;

import stubserver.PassportRoutes;

/**
 * Signing in (password, SMS code), the refresh of the stored user and signing out, as the account
 * screens call them, against the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportSignInTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.storedUser = null;
        PassportTestEnv.init();
        PassportSdk.logout();
    }

    /** What the password page is told: "ok" on success (showQrPage), else the error it shows. */
    static String signInWithPassword(String phone, String password) throws Exception {
        final AtomicReference<String> shown = new AtomicReference<>();
        LoginContracts.LoginView view = (LoginContracts.LoginView) java.lang.reflect.Proxy.newProxyInstance(
                LoginContracts.LoginView.class.getClassLoader(), new Class[]{LoginContracts.LoginView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "showQrPage":
                            shown.set("ok");
                            break;
                        case "showLoginError":
                            shown.set(args[0] + ":" + args[1]);
                            break;
                        case "showLoading":
                        case "hideLoading":
                            break;
                        default:
                            shown.set(method.getName());
                    }
                    return null;
                });
        // As BasePhoneLoginPage passes them: area code, phone, password.
        new ThirdPartyLoginPresenter(view).loginWithAccount("86", phone, password);
        return PassportTestEnv.await(shown);
    }

    static String sendSmsCode(String phone) throws Exception {
        final AtomicReference<String> sent = new AtomicReference<>();
        PassportAccountManager.getInstance().requestSmsCode(1, phone, "86", new LoginView() {
            @Override
            public void showLoading() {
                sent.set("sent");
            }

            @Override
            public void showMessage(String code, String msg) {
                sent.set(code);
            }

            @Override
            public void showSuccess() {
                sent.set("over limit");
            }

            @Override
            public void hideLoading() {
                sent.set("network");
            }

            @Override
            public void showError(String error) {
                sent.set("captcha");
            }

            @Override
            public void showNetworkError() {
                sent.set("slide");
            }
        });
        assertEquals("sent", PassportTestEnv.await(sent));
        return PassportRoutes.smsCode(phone);
    }

    static NetworkCallback result(final AtomicReference<String> result) {
        return new NetworkCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                result.set(code + ":" + errorMsg);
            }

            @Override
            public void onNetworkError() {
                result.set("network");
            }
        };
    }

    @Test
    public void passwordSignInKeepsTheUserAndAWrongPasswordShowsTheServersError() throws Exception {
        assertEquals("ok", signInWithPassword("13900000001", "first-secret"));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000001", PassportSdk.getCurrentUser().getLoginResponse().phone);
        assertNotNull(PassportTestEnv.storedUser.getLoginResponse().cookie_qencry);

        PassportSdk.logout();
        assertEquals("P00117:wrong password", signInWithPassword("13900000001", "other-secret"));
        assertFalse(PassportSdk.isLoggedIn());
        assertEquals("ok", signInWithPassword("13900000001", "first-secret"));
    }

    @Test
    public void smsCodeSignInAcceptsTheSentCodeOnlyOnce() throws Exception {
        String code = sendSmsCode("13900000002");
        assertNotNull(code);

        AtomicReference<String> wrong = new AtomicReference<>();
        String other = code.equals("000000") ? "111111" : "000000";
        PassportAccountManager.getInstance().loginByPhoneCode("86", "13900000002", other, result(wrong));
        assertEquals("P00180:verification code is wrong", PassportTestEnv.await(wrong));
        assertFalse(PassportSdk.isLoggedIn());

        AtomicReference<String> right = new AtomicReference<>();
        PassportAccountManager.getInstance().loginByPhoneCode("86", "13900000002", code, result(right));
        assertEquals("ok", PassportTestEnv.await(right));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000002", PassportSdk.getCurrentUser().getLoginResponse().phone);

        PassportSdk.logout();
        AtomicReference<String> again = new AtomicReference<>();
        PassportAccountManager.getInstance().loginByPhoneCode("86", "13900000002", code, result(again));
        assertEquals("P00180:verification code is wrong", PassportTestEnv.await(again));
    }

    @Test
    public void storedCookieRefreshesTheUserAndTrackersHearItUntilSignOut() throws Exception {
        assertEquals("ok", signInWithPassword("13900000003", "secret"));
        // The nickname changes on the server (another device); the app starts again from the stored user.
        AtomicReference<String> saved = new AtomicReference<>();
        PassportApi.loginWithParams("renamed", "", "", "", "", "", "", "", "", "", "", new com.iqiyi.passportsdk.api.http.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                saved.set(response);
            }

            @Override
            public void onFailure(Object error) {
                saved.set("failed");
            }
        });
        assertEquals("success", PassportTestEnv.await(saved));
        UserInfo stored = PassportTestEnv.storedUser;
        PassportTestEnv.init();
        assertEquals(stored.getLoginResponse().cookie_qencry, PassportSdk.getCurrentUser().getLoginResponse().cookie_qencry);

        // Listeners track through UserTrackerService, as in the app's other processes.
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, UserTrackerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, UserTrackerService.class),
                Robolectric.setupService(UserTrackerService.class).onBind(service));
        final List<String> heard = new ArrayList<>();
        UserEventManager.getInstance().setProvider(UserTracker::new);
        UserTracker tracker = (UserTracker) UserEventManager.getInstance().dispatchEvent((old, current) ->
                heard.add((old == null || old.getLoginResponse() == null ? null : old.getLoginResponse().uname)
                        + ">" + (current.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? current.getLoginResponse().uname : "out")));
        PassportTestEnv.await(new AtomicReference<>());

        AtomicReference<String> refreshed = new AtomicReference<>();
        LoginManager2.getInstance().refreshLoginInfo(result(refreshed));
        assertEquals("ok", PassportTestEnv.await(refreshed));
        assertEquals("renamed", PassportSdk.getCurrentUser().getLoginResponse().uname);
        assertEquals("renamed", PassportTestEnv.storedUser.getLoginResponse().uname);

        PassportSdk.logout();
        PassportTestEnv.await(new AtomicReference<>());
        assertFalse(PassportSdk.isLoggedIn());
        assertEquals("[user" + stored.getLoginResponse().getUserId() + ">renamed, renamed>out]", heard.toString());
        tracker.unbind();
    }
}
