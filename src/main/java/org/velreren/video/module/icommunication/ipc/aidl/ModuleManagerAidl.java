// The Java that aidl gives for interface ModuleManagerAidl { IPCResponse invoke(in IPCRequest); oneway void submit(in IPCRequest); }
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface ModuleManagerAidl extends IInterface {

    IPCResponse invoke(IPCRequest request) throws RemoteException;

    void submit(IPCRequest request) throws RemoteException;

    /**
     * invoke is a blocking call that returns an IPCResponse, while submit is a one-way call with
     * no reply.
     */
    abstract class Stub extends Binder implements ModuleManagerAidl {
        private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl";
        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_submit = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the same process the Stub itself is returned and calls skip
         * parcelling; otherwise a Proxy marshals them.
         */
        public static ModuleManagerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ModuleManagerAidl) {
                return (ModuleManagerAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The request is read after its null marker and the subclass's invoke runs.
                // writeNoException then precedes the null-marked result, the same order in which
                // Proxy.invoke reads the reply.
                case TRANSACTION_invoke: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequest request = data.readInt() != 0 ? IPCRequest.CREATOR.createFromParcel(data) : null;
                    IPCResponse result = invoke(request);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, so the
                        // Parcelable may release resources it holds only for this write.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Nothing is written to reply, because Proxy.submit sends this transaction
                // one-way.
                case TRANSACTION_submit: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequest request = data.readInt() != 0 ? IPCRequest.CREATOR.createFromParcel(data) : null;
                    submit(request);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ModuleManagerAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 make transact block until the remote invoke returns. readException rethrows
             * an exception recorded in the reply before the result marker is read.
             */
            @Override
            public IPCResponse invoke(IPCRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_invoke, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void submit(IPCRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns as soon as the call is queued, so failures inside the
                    // remote submit are never seen here.
                    remote.transact(TRANSACTION_submit, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
