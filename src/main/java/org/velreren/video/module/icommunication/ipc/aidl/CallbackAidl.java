// The Java that aidl gives for interface CallbackAidl { oneway void onResponse(in IPCResponse); oneway void onEvent(in IPCResponse); }
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface CallbackAidl extends IInterface {

    void onResponse(IPCResponse response) throws RemoteException;

    void onEvent(IPCResponse response) throws RemoteException;

    /**
     * A subclass implements onResponse and onEvent in the receiving process. asInterface hands
     * callers either that object itself, when it is in the same process, or a Proxy that parcels
     * each call across.
     */
    abstract class Stub extends Binder implements CallbackAidl {
        private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl";
        /**
         * onTransact and Proxy decode and encode by this same pair of codes, so the two sides must
         * keep using identical values.
         */
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. queryLocalInterface finds the Stub when it lives in this
         * process, so those calls run directly without parcelling.
         */
        public static CallbackAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CallbackAidl) {
                return (CallbackAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query, and codes not listed here fall
            // through to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse:
                    // enforceInterface throws when the parcel's token is not this descriptor,
                    // before any payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the marker Proxy.send writes: 0 means a null response,
                    // and any other value is followed by the parcelled IPCResponse.
                    onResponse(data.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onEvent(data.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements CallbackAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponse(IPCResponse response) throws RemoteException {
                send(TRANSACTION_onResponse, response);
            }

            @Override
            public void onEvent(IPCResponse response) throws RemoteException {
                send(TRANSACTION_onEvent, response);
            }

            /**
             * Both callbacks are one-way, so transact returns without waiting and no reply parcel
             * exists. The caller never sees the receiver's result or its exceptions.
             */
            private void send(int code, IPCResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel to the pool even when
                    // writeToParcel or transact throws.
                    data.recycle();
                }
            }
        }
    }
}
