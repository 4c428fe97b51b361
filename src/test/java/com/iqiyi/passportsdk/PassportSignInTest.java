/*
 * Drives sign-in the way a user does: it opens PhoneAccountActivity through
 * PassportManager.toLogin, types into its fields and clicks. It then idles the main looper in
 * short sleeps until the SDK reports a signed-in user or a toast appears. The password helper is
 * also imported by the other test classes to get a signed-in user. Beyond sign-in, the tests check
 * that a failed request is reported once to the error pingback route. They also check that the
 * start-up refresh updates the stored user and notifies trackers bound through UserTrackerService,
 * and that sign-out reaches those trackers.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.common.LoginView;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.LoginAuthPrefs;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.WeakTimeoutTask;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.passport.QiyiVRUserCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.video.module.event.user.UserEventManager;

import stubserver.PassportRoutes;
import stubserver.StubServer;

/**
 * Signing in (password on the screen PassportManager.toLogin opens, SMS code), the refresh of the
 * stored user at the start and signing out through PassportManager, against the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportSignInTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    /** The screen PassportManager.toLogin opens, on the page of the given other way (13 password, 11 SMS). */
    static PhoneAccountActivity openLogin(int way, int pageView) {
        // A plain, fully set-up activity is the caller, and the intent toLogin starts is taken
        // from its shadow to build the login screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PassportManager.toLogin(caller);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Lets posted work run so the first page has been chosen before it is checked.
        ShadowLooper.idleMainLooper();
        // pageView identifies the wanted page; if that view is not in the hierarchy, the screen
        // opened on another page.
        if (activity.findViewById(pageView) == null) {
            // The first page depends on the last user; its other ways lead to the one asked for.
            View item = new View(activity);
            // OtherWayView is clicked with a bare View carrying the way as its tag, so 13 or 11
            // acts as that entry.
            item.setTag(way);
            ((OtherWayView) activity.findViewById(R.id.other_way_view)).onClick(item);
            ShadowLooper.idleMainLooper();
        }
        // Toasts raised while opening are cleared, so signedInOrToast only sees toasts caused by
        // the caller's next action.
        ShadowToast.reset();
        return activity;
    }

    /** Runs the main looper until the user is signed in ("ok") or a toast shows. */
    static String signedInOrToast() throws InterruptedException {
        String shown = null;
        // At most 500 rounds of 10 ms, about five seconds. If neither a sign-in nor a toast shows
        // by then, it returns null, which fails the caller's equality check.
        for (int i = 0; i < 500 && shown == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // A sign-in wins over a toast seen in the same round.
            shown = PassportSdk.isLoggedIn() ? "ok" : PassportTestEnv.toast();
        }
        return shown;
    }

    /** Signs in on the password page: "ok", or the toast it shows. */
    static String signInWithPassword(String phone, String password) throws Exception {
        // Way 13 leads to the password page, which is recognised by its password field.
        PhoneAccountActivity activity = openLogin(13, R.id.et_pwd);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return signedInOrToast();
    }

    static String sendSmsCode(String phone) throws Exception {
        final AtomicReference<String> sent = new AtomicReference<>();
        // Each LoginView callback records a different label, and only showLoading records "sent".
        // If another callback fires, the assertion below shows which one it was.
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
        // The code is taken from what the server's routes recorded for this phone.
        return PassportRoutes.smsCode(phone);
    }

    /**
     * Flattens a NetworkCallback outcome into one string: "ok", "code:message" (a failure with
     * code P00180 and message wrong gives "P00180:wrong"), or "network".
     */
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

    /** The error pingbacks received about requests to the given path. */
    private static long stderrReports(String about) throws java.io.IOException {
        // String.valueOf turns a missing uri parameter into "null", so a request without one is
        // not counted and does not throw.
        return StubServer.start().received().stream().filter(request -> request.path.equals("/v5/yhy/stderr")
                && String.valueOf(request.param("uri")).contains(about)).count();
    }

    @Test
    public void passwordSignInOnTheLoginScreenAndAWrongPasswordShowsTheServersErrorAndIsReportedOnce() throws Exception {
        assertEquals("ok", signInWithPassword("13900000001", "first-secret"));
        assertTrue(PassportManager.isLogin());
        assertEquals("13900000001", PassportManager.getUserPhone());
        assertFalse(PassportManager.getAuthCookie().isEmpty());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PassportManager.toLogin(caller);
        // While a user is signed in, toLogin starts no activity at all.
        assertNull("signed in: no login screen", shadowOf(caller).getNextStartedActivity());

        PassportManager.logout();
        assertFalse(PassportManager.isLogin());
        // The wrong password yields the server's message as a toast and leaves the user signed
        // out.
        assertEquals("wrong password", signInWithPassword("13900000001", "other-secret"));
        assertFalse(PassportSdk.isLoggedIn());

        // the failed answer goes to the error pingback once; the pingback's own answer is not reported in turn
        for (int i = 0; i < 500 && stderrReports("/apis/reglogin/mobile_login.action") == 0; i++) {
            // The report is sent in the background, so the loop idles until it is counted or about
            // five seconds pass.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Signing in again idles the looper further, which gives a second report about the
        // sign-in, or one about the pingback itself, time to arrive before counting.
        assertEquals("ok", signInWithPassword("13900000001", "first-secret"));
        // Exactly one report must concern the failed sign-in, and none may have the pingback path
        // as its uri.
        assertEquals(1, stderrReports("/apis/reglogin/mobile_login.action"));
        assertEquals(0, stderrReports("/v5/yhy/stderr"));
    }

    private static String enterCode(PhoneAccountActivity activity, String code) throws InterruptedException {
        // Clears the previous attempt's toast, so the wrong-code message is not returned again for
        // the right code.
        ShadowToast.reset();
        int[] blocks = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        // One digit goes into each block, six in all; the code must have at least six characters
        // or substring throws.
        for (int i = 0; i < blocks.length; i++) {
            ((EditText) activity.findViewById(blocks[i])).setText(code.substring(i, i + 1));
        }
        return signedInOrToast();
    }

    @Test
    public void smsCodeSignInOnTheLoginScreenTakesOnlyTheSentCode() throws Exception {
        assertEquals("ok", signInWithPassword("13900000002", "secret"));
        // Signing out first means the SMS sign-in below starts with no user, so isLoggedIn only
        // turns true through the code.
        PassportManager.logout();

        PhoneAccountActivity activity = openLogin(11, R.id.tv_submit);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.tv_submit).performClick();
        // Polls until the sixth code block exists, which shows the code was requested and the
        // entry page opened.
        for (int i = 0; i < 500 && activity.findViewById(R.id.enter_pwd_block6) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String code = PassportRoutes.smsCode("13900000002");
        // The wrong code is built to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        assertEquals("P00180#verification code is wrong", enterCode(activity, code.equals("000000") ? "111111" : "000000"));
        assertFalse(PassportSdk.isLoggedIn());
        assertEquals("ok", enterCode(activity, code));
        assertEquals("13900000002", PassportManager.getUserPhone());
    }

    @Test
    public void theStartRefreshesTheStoredUserAndTrackersHearItUntilSignOut() throws Exception {
        assertEquals("ok", signInWithPassword("13900000003", "secret"));
        // The nickname changes on the server (another device); the app starts again from the stored user.
        AtomicReference<String> saved = new AtomicReference<>();
        // Saves the nickname "renamed" through the API, with every other field left empty; only
        // the answer "success" counts.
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
        String cookie = PassportManager.getAuthCookie();
        String userId = PassportManager.getUserId();
        QiyiVRUserCache store = new QiyiVRUserCache(RuntimeEnvironment.getApplication());
        // Waits until the local store holds this sign-in's cookie, so the re-initialisation below
        // reads it.
        for (int i = 0; i < 500 && !cookie.equals(store.load().getAuth()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Re-runs the SDK's start-up, and the cookie check after it shows the stored user was
        // loaded back.
        LazyInitHolder.initializer.init();
        assertEquals(cookie, PassportSdk.getCurrentUser().getLoginResponse().cookie_qencry);

        // Listeners track through UserTrackerService, as in the app's other processes.
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, UserTrackerService.class);
        // Registers the service's real binder, so a bindService for this intent resolves to
        // UserTrackerService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, UserTrackerService.class),
                Robolectric.setupService(UserTrackerService.class).onBind(service));
        final List<String> heard = new ArrayList<>();
        UserEventManager.getInstance().setProvider(UserTracker::new);
        // Each event is recorded as "old name>new name". The new side reads "out" when the state
        // is not signed in, and the old side reads "null" when there was no previous response.
        UserTracker tracker = (UserTracker) UserEventManager.getInstance().dispatchEvent((old, current) ->
                heard.add((old == null || old.getLoginResponse() == null ? null : old.getLoginResponse().uname)
                        + ">" + (current.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? current.getLoginResponse().uname : "out")));
        PassportTestEnv.await(new AtomicReference<>());

        // EntryActivity's refresh at start.
        PassportManager.updateUserInfo(app);
        for (int i = 0; i < 500 && !"renamed".equals(PassportManager.getUserName()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("renamed", PassportManager.getUserName());
        // The refreshed name is also written back to the store, not only kept in memory.
        assertEquals("renamed", store.load().getLoginResponse().uname);
        assertFalse("the fingerprint module answered", PassportManager.getFingerPrint().isEmpty());

        PassportManager.logout();
        PassportTestEnv.await(new AtomicReference<>());
        assertFalse(PassportManager.isLogin());
        // Worked example: for user id 42 the list reads [user42>renamed, renamed>out], one event
        // for the refresh and one for sign-out.
        assertEquals("[user" + userId + ">renamed, renamed>out]", heard.toString());
        // Unbinds the tracker from UserTrackerService at the end of the test.
        tracker.unbind();
    }

    @Test
    public void aRefreshWhoseCookieIsAlreadySyncedStillRunsTheTaskWaitingForTheLogin() throws Exception {
        assertEquals("ok", signInWithPassword("13900000004", "secret"));
        // The web cookies of this sign-in count as synced (the stack here hands over no headers).
        LoginAuthPrefs.setRecordSyncCookieResult(true);
        final AtomicReference<String> ran = new AtomicReference<>();
        // The task is registered before the refresh so the refresh finds it. Afterwards
        // getRetryTask must be null, which shows the task is cleared once it has run.
        LoginManager.getInstance().setRetryTask(new WeakTimeoutTask<Object>() {
            @Override
            public void run() {
                ran.set("ran");
            }
        });
        AtomicReference<String> refreshed = new AtomicReference<>();
        PassportSdk.fetchUserInfo(result(refreshed));
        assertEquals("ok", PassportTestEnv.await(refreshed));
        assertEquals("ran", PassportTestEnv.await(ran));
        assertNull(LoginManager.getInstance().getRetryTask());
    }

    @Test
    public void aSignInKeepsTheAccountItWasMadeWithWhenTheAnswerHasNoPhoneOrEmail() throws Exception {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.cookie_qencry = "cookie-of-me";
        response.uname = "nick";
        // The answer carries neither phone nor email, so the account passed here is the only one
        // saveLoginInfo has to keep.
        LoginManager2.getInstance().saveLoginInfo(response, "86", "me@mail.example", false);
        assertEquals("me@mail.example", PassportSdk.getCurrentUser().getUserAccount());
    }
}
