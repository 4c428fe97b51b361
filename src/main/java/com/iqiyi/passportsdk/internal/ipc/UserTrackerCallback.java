/*
 * Defines the binder callback through which one component tells another that user info has
 * changed, passing the previous and the new UserInfo. The stub decodes incoming transactions and
 * calls the subclass's onUserInfoChanged, and the proxy encodes a call into a parcel and sends it
 * to the remote binder. Each UserInfo argument is written as an int marker followed, when the
 * marker is non-zero, by the object's own parcel form, so either argument may be null.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserTrackerCallback extends IInterface {
    void onUserInfoChanged(UserInfo oldInfo, UserInfo newInfo) throws RemoteException;

    abstract class UserTrackerCallbackStub extends Binder implements UserTrackerCallback {

        /**
         * Must match the token the proxy writes; it differs from UserTracker's, so
         * enforceInterface makes each interface reject the other's calls.
         */
        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb";

        static final int TRANSACTION_onUserInfoChanged = 1;

        public UserTrackerCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UserTrackerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof UserTrackerCallback)
                        ? (UserTrackerCallback) iin : new UserTrackerCallbackProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onUserInfoChanged:
                    data.enforceInterface(DESCRIPTOR);

                    UserInfo oldInfo;
                    // Reads must follow the proxy's write order, with oldInfo's marker and body
                    // first and then newInfo's. For a null oldInfo and a set newInfo, the parcel
                    // holds 0, then 1, then newInfo's fields.
                    if (0 != data.readInt()) {
                        oldInfo = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        oldInfo = null;
                    }

                    UserInfo newInfo;
                    if (0 != data.readInt()) {
                        newInfo = UserInfo.CREATOR.createFromParcel(data);
                    } else {
                        newInfo = null;
                    }

                    // When the call comes from another process, this runs on a binder thread, not
                    // the main thread.
                    this.onUserInfoChanged(oldInfo, newInfo);
                    reply.writeNoException();
                    return true;

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class UserTrackerCallbackProxy implements UserTrackerCallback {

            private IBinder remote;

            UserTrackerCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onUserInfoChanged(UserInfo oldInfo, UserInfo newInfo)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A marker of 1 tells the reader that a UserInfo body follows; 0 stands for
                    // null, and no body is written.
                    if (oldInfo != null) {
                        data.writeInt(1);
                        oldInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (newInfo != null) {
                        data.writeInt(1);
                        newInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this synchronous, so the sender waits until the remote handler
                    // returns.
                    this.remote.transact(TRANSACTION_onUserInfoChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
