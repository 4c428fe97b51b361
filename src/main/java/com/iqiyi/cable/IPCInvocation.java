/*
 * Describes one reflective call to send across processes: target class, method name, parameter
 * types, arguments and an optional callback binder. The caller side parcels it, the provider side
 * rebuilds it through CREATOR, and BridgeStub then reads it through the package-private getters.
 */
package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

class IPCInvocation extends ParcelValueCodec implements Parcelable {
    private static final Pools.Pool<IPCInvocation> pool = new Pools.SynchronizedPool<>(3);
    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {

        @Override
        public IPCInvocation createFromParcel(Parcel in) {
            return new IPCInvocation(in);
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };

    /**
     * args goes through the inherited codec. The class and the parameter types are written as
     * Serializable, so they must resolve in the receiving process.
     */
    private Object[] args;
    private Class<?> implClass;
    private String methodName;
    private Class<?>[] paramTypes;
    private IBinder binder;

    private IPCInvocation() {
    }

    Object[] getArgs() {
        return args;
    }

    Class<?> getImplClass() {
        return implClass;
    }

    String getMethodName() {
        return methodName;
    }

    Class<?>[] getParamTypes() {
        return paramTypes;
    }

    IBinder getBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag one marks that a binder follows the other fields. The reading constructor checks
        // the same flag after readFlagAndValue to decide whether to read a binder, so fields must
        // be written and read in exactly this order.
        if (binder != null) {
            setFlagOne();
        }
        writeFlagAndValue(dest, this.args);
        dest.writeSerializable(this.implClass);
        dest.writeString(this.methodName);
        dest.writeSerializable(this.paramTypes);
        if (isFlagOne()) {
            dest.writeStrongBinder(binder);
        }
    }

    protected IPCInvocation(Parcel in) {
        this.args = (Object[]) readFlagAndValue(in);
        this.implClass = (Class<?>) in.readSerializable();
        this.methodName = in.readString();
        this.paramTypes = (Class<?>[]) in.readSerializable();
        if (isFlagOne()) {
            this.binder = in.readStrongBinder();
        }
    }

    @Override
    public String toString() {
        return "IPCInvocation{" +
                "mImplClass='" + implClass + '\'' +
                ", mMethodName='" + methodName + '\'' +
                '}';
    }
}
