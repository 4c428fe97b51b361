/*
 * Defines a binder interface through which a client registers and unregisters UserTrackerCallback
 * objects with another component, possibly in another process. UserTrackerStub is the receiving
 * side: subclasses implement the two methods, and onTransact decodes incoming parcels into those
 * calls. asInterface gives callers either the local stub itself or a UserTrackerProxy, which
 * writes each call into a parcel and sends it with transact. Proxy and stub must agree on
 * DESCRIPTOR and on the transaction codes, because each side reads exactly what the other writes.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UserTracker extends IInterface {
    void registerCallback(UserTrackerCallback callback) throws RemoteException;

    void unregisterCallback(UserTrackerCallback callback) throws RemoteException;

    abstract class UserTrackerStub extends Binder implements UserTracker {
        /**
         * Interface token that the proxy writes and the stub checks; both ends of a call must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTracker";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;

        public UserTrackerStub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when the binder is used inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UserTracker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A non-null local interface means the binder lives in this process, so calls go
                // straight to the object without parcels; otherwise a proxy wraps the remote
                // binder.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof UserTracker)
                        ? (UserTracker) iin : new UserTrackerProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    // Throws SecurityException if the parcel was not started with this interface's
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the parcel becomes a null callback, since the callback
                    // stub's asInterface returns null for null.
                    UserTrackerCallback registered = UserTrackerCallback.UserTrackerCallbackStub
                            .asInterface(data.readStrongBinder());
                    this.registerCallback(registered);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    UserTrackerCallback unregistered = UserTrackerCallback.UserTrackerCallbackStub
                            .asInterface(data.readStrongBinder());
                    this.unregisterCallback(unregistered);
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with this interface's token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class UserTrackerProxy implements UserTracker {
            private IBinder remote;

            UserTrackerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(UserTrackerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 makes the call synchronous, so the thread waits until the remote
                    // onTransact returns.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows here any exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so both pooled parcels are
                    // always returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(UserTrackerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
