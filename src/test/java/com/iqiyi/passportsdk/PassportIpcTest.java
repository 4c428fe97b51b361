/*
 * Exercises the passport's cross-process entry points under Robolectric: the content provider that
 * hands out the signed-in user, HostService answering module requests over its AIDL binder,
 * IPCResponse reading a parcel written by another app, and the interflow service and dispatcher
 * that gate the caller and encrypt the auth token. Each test starts from PassportTestEnv.init and
 * signs in through the password screen where it needs a user. It then reaches the code only
 * through a binder, a parcel or a provider, as another process would.
 */
package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportSignInTest.signInWithPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.core.InterflowDispatcher;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.InterflowService;
import com.iqiyi.passportsdk.interflow.security.AesCipher;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ipc.HostService;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

/**
 * The passport's IPC entry points, each bound or queried as another process would, reaching the
 * code behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportIpcTest {

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    @Test
    public void contentProviderGivesOtherProcessesTheSignedInUser() throws Exception {
        assertEquals("ok", signInWithPassword("13900000021", "secret"));
        // Registering the provider under this authority is what lets loadCurrentUser reach it
        // through the content resolver.
        Robolectric.setupContentProvider(PsdkContentProvider.class, "com.iqiyi.ivrcinema.cb.qypassportsdk");

        UserInfo user = PsdkContentProvider.loadCurrentUser();
        assertEquals(UserInfo.USER_STATUS.LOGIN, user.getUserStatus());
        // The provider's copy must agree with the in-process user on both the user id and the
        // encrypted cookie.
        assertEquals(PassportSdk.getCurrentUser().getLoginResponse().getUserId(), user.getLoginResponse().getUserId());
        assertEquals(PassportSdk.getCurrentUser().getLoginResponse().cookie_qencry, user.getLoginResponse().cookie_qencry);
    }

    @Test
    public void hostServiceAnswersModuleQueriesOfOtherProcesses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostService.class);
        // The binder from onBind is turned into the AIDL interface exactly as a client process
        // does it.
        ModuleManagerAidl host = ModuleManagerAidl.Stub.asInterface(
                Robolectric.setupService(HostService.class).onBind(intent));

        // Nobody is signed in here, so the passport module answers request 100 with the
        // serializable FALSE and the parcelable flag cleared.
        IPCResponse response = host.invoke(new IPCRequest<>(PassportExBean.obtain(100), "passport"));
        assertFalse(response.getParcelableFlag());
        assertEquals(Boolean.FALSE, response.getSerializable());
    }

    @Test
    public void aResponseWhoseParcelableClassIsUnknownHereReadsAsEmpty() {
        Parcel parcel = Parcel.obtain();
        // As the other process writes a response carrying its own bean with one int field.
        parcel.writeInt(1);
        parcel.writeString("com.partner.app.Bean");
        parcel.writeString("com.partner.app.Bean");
        parcel.writeInt(7);
        parcel.writeSerializable(null);
        // Rewinds to the start, otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);

        IPCResponse response = IPCResponse.CREATOR.createFromParcel(parcel);
        assertTrue(response.getParcelableFlag());
        // With the class unknown, the parcelable comes back null, and the flag and the
        // serializable are still read.
        assertNull(response.getParcelable());
        assertNull(response.getSerializable());
        parcel.recycle();
    }

    @Test
    public void interflowServiceRefusesUnsignedCallersButOpensAuthorisationForTheCallingPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.iqiyi.passportsdk.interflow.InterflowService");
        IBinder service = Robolectric.setupService(InterflowService.class).onBind(intent);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // With no package mapped to the calling uid, the caller's signature cannot be matched, so
        // transaction 17 returns false.
        assertFalse("a caller whose signature is not known gets no token", service.transact(17, data, reply, 0));

        // Binder.getCallingUid is this test's own uid here, and mapping it to the partner package
        // makes the service see that package as the caller.
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "com.partner.app");
        assertTrue(service.transact(23, data, reply, 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.interflow.AuthorizationActivity",
                started.getComponent().getClassName());
        // The activity receives the request as an AuthorizationCall extra, with type 3 and the
        // calling package as its value.
        AuthorizationCall call = started.getParcelableExtra("INTENT_LOGINCALL");
        assertEquals(3, call.type);
        assertEquals("com.partner.app", call.value);
        data.recycle();
        reply.recycle();
    }

    @Test
    public void interflowTokenGoesToTheCallerEncryptedWithItsKey() throws Exception {
        assertEquals("ok", signInWithPassword("13900000022", "secret"));
        long key = AesCipher.generateRandomSeed();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The request is laid out as a caller sends it: first a binder (null here), then the long
        // key the token is to be encrypted with.
        data.writeStrongBinder(null);
        data.writeLong(key);
        data.setDataPosition(0);
        // As the service answers a signed caller's token request.
        new InterflowDispatcher().getInterflowToken(data, reply);
        reply.setDataPosition(0);
        // The reply holds a Bundle, and InterflowObj's class loader is passed so the parcelable
        // inside can be unmarshalled.
        Bundle bundle = reply.readBundle(InterflowObj.class.getClassLoader());
        InterflowObj obj = bundle.getParcelable("KEY_INTERFLOW_OBJ");
        // Decrypting with the same key must give back exactly the current auth cookie.
        assertEquals(PassportUserUtils.getAuthCookie(), AesCipher.decrypt(obj.encryptedToken, key));
        data.recycle();
        reply.recycle();
    }
}
