/*
 * Declares the binder contract for sending an IPCInvocation to another process, either waiting for
 * an IPCInvokeResult or not. The stub dispatches each incoming transaction by its code to invoke
 * or invokeAsync. Both decode the argument from a leading 1/0 presence int followed by the parcel.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface with a synchronous call (invoke) and a one-way-style call (invokeAsync).
 */
public interface IPCable extends IInterface {

    abstract class IPCableStub extends Binder implements IPCable {

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the stub
         * itself.
         */
        public IPCableStub() {
            this.attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_invoke: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IPCInvokeResult _result = this.invoke(_arg0);
                    reply.writeNoException();
                    // Exception status comes first, then 1 plus the parcelled result, or 0 for
                    // null. The caller must read them in that order.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_invokeAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Unlike invoke, nothing is written to the reply, not even exception status.
                    this.invokeAsync(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException;

    void invokeAsync(IPCInvocation invocation) throws RemoteException;

    String DESCRIPTOR = "com.iqiyi.cable.IPCable";

    /**
     * Both sides must agree on these codes: invoke uses FIRST_CALL_TRANSACTION and invokeAsync the
     * code after it.
     */
    int TRANSACTION_invoke = (IBinder.FIRST_CALL_TRANSACTION + 0);
    int TRANSACTION_invokeAsync = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
