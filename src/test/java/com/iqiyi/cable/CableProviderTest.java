/*
 * Tests the cable bridge through its content provider. Querying the bridge URI starts the host,
 * and the returned cursor's extras carry a binder under KEY_BRIDGE. The first test writes an
 * invoke transaction by hand in IPCInvocation's layout and checks that the reply carries the
 * method's result. The second checks that writing a value with no parcel form still leaves the
 * fields after it readable.
 */
package com.iqiyi.cable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v4.app.BundleCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CableProviderTest {

    @Test
    public void callThroughTheProviderBridgeRunsTheMethodInTheHostProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.iqiyi.ivrcinema.cb.cable/bridge"), null, null, null, null);
        assertNotNull(cursor);
        // The query must already have set the host's context to this very application.
        assertSame(app, CableHost.getContext().getApplicationContext());
        IBinder bridge = BundleCompat.getBinder(cursor.getExtras(), "KEY_BRIDGE");

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(IPCable.DESCRIPTOR);
        // The 1 marks the invocation as present, the same null-marker convention the aidl stubs
        // use.
        data.writeInt(1);
        // The invocation as IPCInvocation writes it: flags and args, class, method, parameter types.
        new IPCInvokeResult(new Object[]{"-bridge"}, null, null).writeToParcel(data, 0);
        // Together with the method name and parameter types, this names
        // StringBuilder.append(String) with "-bridge" as its argument. append returns the builder,
        // whose text is just "-bridge", which the reply check below relies on.
        data.writeSerializable(StringBuilder.class);
        data.writeString("append");
        data.writeSerializable(new Class<?>[]{String.class});
        // Rewinding to the start lets the receiving side read from the interface token onward.
        data.setDataPosition(0);

        bridge.transact(IPCable.TRANSACTION_invoke, data, reply, 0);

        // The reply is read in the order it was written: the exception header, a presence marker
        // of 1, an int that is not checked, then the result value.
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
        reply.readInt();
        assertEquals("-bridge", String.valueOf(reply.readValue(getClass().getClassLoader())));
        // getUri builds its authority from the package name plus ".cable".
        assertEquals(app.getPackageName() + ".cable", CableProvider.getUri(app.getPackageName()).getAuthority());
    }

    @Test
    public void aValueThatCannotBeParcelledLeavesTheFieldsAfterItReadable() {
        // The provider starts the cable, as on the app's start.
        RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.iqiyi.ivrcinema.cb.cable/bridge"), null, null, null, null).close();
        Parcel parcel = Parcel.obtain();
        // A plain Object has no parcel form; the method name written after it must still be read.
        new IPCInvokeResult(new Object(), null, null).writeToParcel(parcel, 0);
        parcel.writeString("append");
        parcel.setDataPosition(0);

        // The returned object is ignored; only the parcel position after reading matters.
        IPCInvokeResult.CREATOR.createFromParcel(parcel);
        // Any misalignment left by the write or the read would make this string read return
        // something other than "append".
        assertEquals("append", parcel.readString());
        parcel.recycle();
    }
}
