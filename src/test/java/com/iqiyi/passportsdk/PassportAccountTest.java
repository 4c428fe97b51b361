package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportSignInTest.result;
import static com.iqiyi.passportsdk.PassportSignInTest.sendSmsCode;
import static com.iqiyi.passportsdk.PassportSignInTest.signInWithPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Changes to a signed-in account (password, phone, profile, avatar) and its devices, through the
 * calls the account screens make, against the stand-in sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportAccountTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.storedUser = null;
        PassportTestEnv.deviceId = "device-a";
        PassportTestEnv.init();
        PassportSdk.logout();
    }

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

    private static UserInfo.LoginResponse user() {
        return PassportSdk.getCurrentUser().getLoginResponse();
    }

    @Test
    public void passwordChangeNeedsTheVerifiedCodeAndTheNewPasswordSignsIn() throws Exception {
        assertEquals("ok", signInWithPassword("13900000011", "old-secret"));

        AtomicReference<String> withoutCode = new AtomicReference<>();
        PassportAccountManager.getInstance().setToken(null);
        PassportAccountManager.getInstance().updatePassword("new-secret", null, 1, result(withoutCode));
        assertEquals("P00223:verify the phone first", PassportTestEnv.await(withoutCode));

        String code = sendSmsCode("13900000011");
        AtomicReference<String> verified = new AtomicReference<>();
        PassportAccountManager.getInstance().verifySmsCode("86", code, "13900000011", 1, result(verified));
        assertEquals("ok", PassportTestEnv.await(verified));
        AtomicReference<String> changed = new AtomicReference<>();
        PassportAccountManager.getInstance().updatePassword("new-secret",
                PassportAccountManager.getInstance().getToken(), 1, result(changed));
        assertEquals("ok", PassportTestEnv.await(changed));

        PassportSdk.logout();
        assertEquals("P00117:wrong password", signInWithPassword("13900000011", "old-secret"));
        assertEquals("ok", signInWithPassword("13900000011", "new-secret"));
    }

    @Test
    public void bindingAnotherPhoneTakesTheCodeSentToItAndUpdatesTheStoredUser() throws Exception {
        assertEquals("ok", signInWithPassword("13900000012", "secret"));
        sendSmsCode("13900000013");

        AtomicReference<String> refused = new AtomicReference<>();
        PassportAccountManager.getInstance().bindPhone("86", "13900000013", "not-the-code", result(refused));
        assertEquals("P00180:verification code is wrong", PassportTestEnv.await(refused));

        AtomicReference<String> bound = new AtomicReference<>();
        PassportAccountManager.getInstance().bindPhone("86", "13900000013",
                stubserver.PassportRoutes.smsCode("13900000013"), result(bound));
        assertEquals("ok", PassportTestEnv.await(bound));
        assertEquals("13900000013", user().phone);
        assertEquals("13900000013", PassportTestEnv.storedUser.getLoginResponse().phone);
    }

    @Test
    public void profileAndAvatarEditsReachTheServerAndComeBackInTheUser() throws Exception {
        assertEquals("ok", signInWithPassword("13900000014", "secret"));

        AtomicReference<Object> saved = new AtomicReference<>();
        PassportApi.loginWithParams("nick", "", "1", "2001-02-03", "", "", "", "", "", "", "", answer(saved));
        assertEquals("success", PassportTestEnv.await(saved));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        AtomicReference<Object> uploaded = new AtomicReference<>();
        PassportApi.deleteAccount(picture.getPath(), answer(uploaded));
        assertEquals("ok", PassportTestEnv.await(uploaded));

        AtomicReference<String> refreshed = new AtomicReference<>();
        PassportSdk.fetchUserInfo(result(refreshed));
        assertEquals("ok", PassportTestEnv.await(refreshed));
        assertEquals("nick", user().uname);
        assertEquals("1", user().gender);
        assertEquals("2001-02-03", user().birthday);
        assertTrue(user().icon, user().icon.startsWith("https://images.example/passport/"));
    }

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
        PassportTestEnv.deviceId = "device-b";
        assertEquals("ok", signInWithPassword("13900000015", "secret"));
        assertEquals("[device-a, device-b]", onlineDevices().toString());

        String code = sendSmsCode("13900000015");
        AtomicReference<Object> primary = new AtomicReference<>();
        DeviceRequests.setMdevice(code, "86", "13900000015", answer(primary));
        assertEquals("ok", PassportTestEnv.await(primary));
        AtomicReference<Object> info = new AtomicReference<>();
        DeviceRequests.fetchMdeviceInfo(answer(info));
        assertEquals(1, ((MdeviceInfo) PassportTestEnv.await(info)).deviceState);
        assertEquals("[device-a, device-b*]", onlineDevices().toString());

        AtomicReference<Object> trusted = new AtomicReference<>();
        DeviceRequests.addTrustDevice(answer(trusted), "device-a", "21");
        assertEquals(1, ((JSONArray) PassportTestEnv.await(trusted)).length());
        AtomicReference<Object> trustList = new AtomicReference<>();
        DeviceRequests.fetchTrustDevices(answer(trustList));
        assertEquals("device-a", ((OnlineDeviceInfo) PassportTestEnv.await(trustList)).devices.get(0).deviceId);

        OnlineDeviceInfo.Device deviceA = new OnlineDeviceInfo.Device();
        deviceA.deviceId = "device-a";
        deviceA.agentType = "21";
        AtomicReference<String> kicked = new AtomicReference<>();
        DeviceRequests.kickDevice(result(kicked), deviceA, "13900000015", "", "1", "0");
        assertEquals("ok", PassportTestEnv.await(kicked));
        assertEquals("[device-b*]", onlineDevices().toString());
    }
}
