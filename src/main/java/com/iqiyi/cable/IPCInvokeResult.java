/*
 * Carries a synchronous call's return value back from BridgeStub.invoke as a Parcelable.
 * writeToParcel and the Parcel constructor handle just that one value, encoded with the inherited
 * flag-and-value codec.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCInvokeResult extends ParcelValueCodec implements Parcelable {
    final static Creator<IPCInvokeResult> CREATOR = new Creator<IPCInvokeResult>() {

        @Override
        public IPCInvokeResult createFromParcel(Parcel in) {
            return new IPCInvokeResult(in);
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
    private final Object value;

    public IPCInvokeResult(Object value, String implClassName, String methodName) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFlagAndValue(dest, this.value);
    }

    protected IPCInvokeResult(Parcel in) {
        this.value = readFlagAndValue(in);
    }
}
