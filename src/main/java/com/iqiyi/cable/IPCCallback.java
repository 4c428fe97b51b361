/*
 * Defines a Binder callback with one method, onResult, that carries an IPCCallbackResult between
 * processes. The stub's onTransact decodes an incoming onResult transaction and calls the
 * subclass's onResult. The proxy encodes the same call into a Parcel and sends it through the
 * remote binder. asInterface chooses between a local object and a proxy. Each result is preceded
 * by a 1/0 int, so null can also be sent.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface {

    abstract class IPCCallbackStub extends Binder implements IPCCallback {


        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * yields an IPCCallback, and otherwise wraps the binder in a proxy.
         */
        public static IPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IPCCallback)) {
                return (IPCCallback) iin;
            }
            return new IPCCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Checks the token that the proxy wrote with writeInterfaceToken, so parcels
                    // meant for another interface are rejected.
                    data.enforceInterface(DESCRIPTOR);
                    IPCCallbackResult _arg0;
                    // A nonzero int means a parcelled result follows, and 0 means the caller
                    // passed null.
                    if ((0 != data.readInt())) {
                        _arg0 = IPCCallbackResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    // This lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here, such as system pings, are passed to Binder.
            return super.onTransact(code, data, reply, flags);
        }

        private static class IPCCallbackProxy implements IPCCallback {

            private IBinder mRemote;

            IPCCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public void onResult(IPCCallbackResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because the stub enforces it before reading
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply parcel.
                    mRemote.transact(IPCCallback.IPCCallbackStub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows an exception that the remote side reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onResult = (FIRST_CALL_TRANSACTION + 0);
    }

    void onResult(IPCCallbackResult result) throws RemoteException;


    String DESCRIPTOR = "com.iqiyi.cable.IPCCallback";
}
