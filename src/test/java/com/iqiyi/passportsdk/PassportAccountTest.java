/*
 * Robolectric tests that drive account changes through the same calls the account screens use,
 * checking both the server's answers and the locally stored user. setUp resets the environment
 * through PassportTestEnv before each test. The sign-in, SMS-code and result helpers come from
 * PassportSignInTest. Each asynchronous call writes into an AtomicReference that
 * PassportTestEnv.await waits on. Inside each test the steps run in order: sign in, then verify or
 * send a code, then make the change, then read the user back.
 */
package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportSignInTest.result;
import static com.iqiyi.passportsdk.PassportSignInTest.sendSmsCode;
import static com.iqiyi.passportsdk.PassportSignInTest.signInWithPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.vr.common.passport.PassportManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.editinfo.EditInfoRequest;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEntranceUi;

/**
 * Changes to a signed-in account (password, phone, profile, avatar) and its devices, through the
 * calls the account screens make, against the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportAccountTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    /**
     * Turns a ResponseCallback into a recorded value: a null success becomes "ok", any other
     * success is kept as it is, and a failure becomes "failed:" followed by the error.
     */
    private static <T> ResponseCallback<T> answer(final AtomicReference<Object> ref) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                ref.set(response == null ? "ok" : response);
            }

            @Override
            public void onFailure(Object error) {
                ref.set("failed:" + error);
            }
        };
    }

    /**
     * Returns the login response of the user PassportSdk holds now, reread on every call so it
     * reflects the latest refresh.
     */
    private static UserInfo.LoginResponse user() {
        return PassportSdk.getCurrentUser().getLoginResponse();
    }

    @Test
    public void passwordChangeNeedsTheVerifiedCodeAndTheNewPasswordSignsIn() throws Exception {
        assertEquals("ok", signInWithPassword("13900000011", "old-secret"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting the modify-password flow should open PhoneAccountActivity. The started intent
        // is replayed to build that activity and check its first page.
        PassportManager.toModifyPassword(caller);
        PhoneAccountActivity screen = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(String.valueOf(screen.getCurrentUIPage()), screen.getCurrentUIPage() instanceof ModifyPwdEntranceUi);
        // The entrance verifies the phone by SMS, then sends the new password.

        AtomicReference<String> withoutCode = new AtomicReference<>();
        // Clearing the stored token makes the change run without a verified SMS code, which the
        // server refuses with P00223.
        PassportAccountManager.getInstance().setToken(null);
        PassportAccountManager.getInstance().updatePassword("new-secret", null, 1, result(withoutCode));
        assertEquals("P00223:verify the phone first", PassportTestEnv.await(withoutCode));

        // sendSmsCode returns the code the server issued for the phone. verifySmsCode then stores
        // a token in PassportAccountManager, and updatePassword must be given that token.
        String code = sendSmsCode("13900000011");
        AtomicReference<String> verified = new AtomicReference<>();
        PassportAccountManager.getInstance().verifySmsCode("86", code, "13900000011", 1, result(verified));
        assertEquals("ok", PassportTestEnv.await(verified));
        AtomicReference<String> changed = new AtomicReference<>();
        PassportAccountManager.getInstance().updatePassword("new-secret",
                PassportAccountManager.getInstance().getToken(), 1, result(changed));
        assertEquals("ok", PassportTestEnv.await(changed));

        // After signing out, the old password must be refused and the new one accepted.
        PassportSdk.logout();
        assertEquals("wrong password", signInWithPassword("13900000011", "old-secret"));
        assertEquals("ok", signInWithPassword("13900000011", "new-secret"));
    }

    @Test
    public void bindingAnotherPhoneTakesTheCodeSentToItAndUpdatesTheStoredUser() throws Exception {
        assertEquals("ok", signInWithPassword("13900000012", "secret"));
        // The code goes to the new phone, not the signed-in one, and bindPhone must present that
        // code.
        sendSmsCode("13900000013");

        AtomicReference<String> refused = new AtomicReference<>();
        PassportAccountManager.getInstance().bindPhone("86", "13900000013", "not-the-code", result(refused));
        assertEquals("P00180:verification code is wrong", PassportTestEnv.await(refused));

        AtomicReference<String> bound = new AtomicReference<>();
        // PassportRoutes.smsCode reads the code last issued for this phone.
        PassportAccountManager.getInstance().bindPhone("86", "13900000013",
                stubserver.PassportRoutes.smsCode("13900000013"), result(bound));
        assertEquals("ok", PassportTestEnv.await(bound));
        // Both the stored login response and PassportManager's view must show the new phone.
        assertEquals("13900000013", user().phone);
        assertEquals("13900000013", PassportManager.getUserPhone());
    }

    @Test
    public void profileAndAvatarEditsReachTheServerAndComeBackInTheUser() throws Exception {
        assertEquals("ok", signInWithPassword("13900000014", "secret"));

        AtomicReference<Object> saved = new AtomicReference<>();
        // Only the nickname, gender and birthday are non-empty; ResultMessageParser turns the
        // answer into the string success.
        PassportApi.loginWithParams("nick", "", "1", "2001-02-03", "", "", "", "", "", "", "", answer(saved));
        assertEquals("success", PassportTestEnv.await(saved));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A short file is written so the upload has a real path to read.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        AtomicReference<Object> uploaded = new AtomicReference<>();
        // deleteAccount uploads this file and then sets it as the icon; its Void success is
        // recorded as "ok".
        PassportApi.deleteAccount(picture.getPath(), answer(uploaded));
        assertEquals("ok", PassportTestEnv.await(uploaded));

        AtomicReference<String> refreshed = new AtomicReference<>();
        // The user is fetched again so the fields below come from the server rather than from the
        // values just sent.
        PassportSdk.fetchUserInfo(result(refreshed));
        assertEquals("ok", PassportTestEnv.await(refreshed));
        assertEquals("nick", user().uname);
        assertEquals("1", user().gender);
        assertEquals("2001-02-03", user().birthday);
        assertTrue(user().icon, user().icon.startsWith("https://images.example/passport/"));
    }

    @Test
    public void anUploadedHeadPictureBecomesTheUsersIcon() throws Exception {
        assertEquals("ok", signInWithPassword("13900000016", "secret"));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        AtomicReference<Object> uploaded = new AtomicReference<>();
        EditInfoRequest request = new EditInfoRequest();
        // As the avatar screens take it: what 1 with the picture's address, what 2 on failure.
        request.setHandler(new Handler(Looper.getMainLooper(), msg -> {
            uploaded.set(msg.what == 1 ? msg.obj : "failed");
            return true;
        }));
        // The upload is authorised with the stored cookie_qencry of the signed-in user.
        request.updateInfo(picture.getPath(), user().cookie_qencry);
        Object url = PassportTestEnv.await(uploaded);
        assertTrue(String.valueOf(url), String.valueOf(url).startsWith("https://images.example/passport/"));

        AtomicReference<String> refreshed = new AtomicReference<>();
        PassportSdk.fetchUserInfo(result(refreshed));
        assertEquals("ok", PassportTestEnv.await(refreshed));
        // The refreshed icon must equal exactly the address the handler received.
        assertEquals(url, user().icon);
    }

    /**
     * Lists the online device ids, marking the master device with *. For example, devices a and b
     * with b as master give [device-a, device-b*].
     */
    private static List<String> onlineDevices() throws Exception {
        AtomicReference<Object> online = new AtomicReference<>();
        DeviceRequests.fetchOnlineDevices(answer(online));
        List<String> ids = new ArrayList<>();
        for (OnlineDeviceInfo.Device device : ((OnlineDeviceInfo) PassportTestEnv.await(online)).devices) {
            ids.add(device.deviceId + ("1".equals(device.isMaster) ? "*" : ""));
        }
        return ids;
    }

    @Test
    public void devicesListPrimaryTrustAndRemoval() throws Exception {
        assertEquals("ok", signInWithPassword("13900000015", "secret"));
        PassportSdk.logout();
        // Changing ANDROID_ID before the second sign-in makes it come from another device, so the
        // account has two devices online.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        assertEquals("ok", signInWithPassword("13900000015", "secret"));
        assertEquals("[device-a, device-b]", onlineDevices().toString());

        String code = sendSmsCode("13900000015");
        AtomicReference<Object> primary = new AtomicReference<>();
        // Setting the master device needs an SMS code for the account's phone. Afterwards
        // deviceState is 1 and device-b carries the mark.
        DeviceRequests.setMdevice(code, "86", "13900000015", answer(primary));
        assertEquals("ok", PassportTestEnv.await(primary));
        AtomicReference<Object> info = new AtomicReference<>();
        DeviceRequests.fetchMdeviceInfo(answer(info));
        assertEquals(1, ((MdeviceInfo) PassportTestEnv.await(info)).deviceState);
        assertEquals("[device-a, device-b*]", onlineDevices().toString());

        AtomicReference<Object> trusted = new AtomicReference<>();
        // Trusting device-a with agent type 21 answers a JSON array with one entry, and the trust
        // list then starts with device-a.
        DeviceRequests.addTrustDevice(answer(trusted), "device-a", "21");
        assertEquals(1, ((JSONArray) PassportTestEnv.await(trusted)).length());
        AtomicReference<Object> trustList = new AtomicReference<>();
        DeviceRequests.fetchTrustDevices(answer(trustList));
        assertEquals("device-a", ((OnlineDeviceInfo) PassportTestEnv.await(trustList)).devices.get(0).deviceId);

        OnlineDeviceInfo.Device deviceA = new OnlineDeviceInfo.Device();
        deviceA.deviceId = "device-a";
        deviceA.agentType = "21";
        AtomicReference<String> kicked = new AtomicReference<>();
        // Only deviceId and agentType are filled in on the device to remove; afterwards only
        // device-b is online.
        DeviceRequests.kickDevice(result(kicked), deviceA, "13900000015", "", "1", "0");
        assertEquals("ok", PassportTestEnv.await(kicked));
        assertEquals("[device-b*]", onlineDevices().toString());
    }

    @Test
    public void getEndpointsSendEncodedSignedQueriesAndPostEndpointsSignedForms() {
        // The cookie contains & and |, so reading it back unchanged shows that the query is
        // encoded. getMethod is 0 for this GET and 1 for the POST below.
        HttpRequest get = PassportSdk.getAccountService().getBindType("a&b=c|d");
        assertEquals(0, get.getMethod());
        Uri url = Uri.parse(get.getUrl());
        assertEquals("/apis/user/bind_type.action", url.getPath());
        assertEquals("a&b=c|d", url.getQueryParameter("authcookie"));
        assertEquals("176", url.getQueryParameter("agenttype"));
        // Only the sign's length is checked, not its value.
        assertEquals(32, url.getQueryParameter("sign").length());

        // The POST keeps its parameters in getParams rather than the URL, and that map also
        // carries the device id and a sign.
        HttpRequest post = PassportSdk.getService(MdeviceApi.class).getMdeviceInfo("cookie");
        assertEquals(1, post.getMethod());
        assertEquals("https://accounts.example/apis/user/account_mdevice_info.action", post.getUrl());
        assertEquals("cookie", post.getParams().get("authcookie"));
        assertEquals(PassportTestEnv.DEVICE_ID, post.getParams().get("device_id"));
        assertTrue(post.getParams().containsKey("sign"));
    }
}
