/*
 * Checks the passport module registered with CommunicationManager by asking it the same queries
 * directly and through HostService's AIDL binder. The answers follow the sign-in state: request
 * 100 turns from FALSE to TRUE after a password sign-in, and 106 then gives the signed-in phone.
 * Requests 118 and 124 give the flag and the link tied to the user's mail.
 */
package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportSignInTest.signInWithPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ipc.HostService;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

/**
 * The "passport" module as PassportManager.initPassport registers it: its answers to the app's queries in this
 * process and, through HostService, in others.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportModuleTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    @Test
    public void moduleAnswersTheSignedInStateHereAndThroughHostService() throws Exception {
        // Before any sign-in, the direct query answers FALSE.
        assertEquals(Boolean.FALSE, CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(100)));
        assertEquals("ok", signInWithPassword("13900000031", "secret"));
        assertEquals(Boolean.TRUE, CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(100)));
        // Request 106 returns the phone number the user signed in with.
        assertEquals("13900000031", CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(106)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostService.class);
        ModuleManagerAidl host = ModuleManagerAidl.Stub.asInterface(Robolectric.setupService(HostService.class).onBind(intent));
        // The same query through HostService arrives as the response's serializable and still
        // reads TRUE.
        assertEquals(Boolean.TRUE, host.invoke(new IPCRequest<>(PassportExBean.obtain(100), "passport")).getSerializable());
    }

    @Test
    public void theSignedInUsersActivatedEmailLeadsTheBindPhoneLinkToTheMailCheck() throws Exception {
        assertEquals("ok", signInWithPassword("13900000032", "secret"));
        assertEquals(Boolean.TRUE, CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(118)));
        // With 118 answering TRUE for this user, the bind-phone link is expected to point at the
        // mail check page.
        String url = CommunicationManager.getInstance().getPassportModule().request(PassportExBean.obtain(124));
        assertTrue(url, url.startsWith("https://m.video.example/m5/security/verifyMail.html?"));
    }
}
