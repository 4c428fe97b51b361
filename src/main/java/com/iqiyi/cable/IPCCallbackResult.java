/*
 * Parcelable result sent back to an async caller: a value encoded by the inherited flag-and-value
 * codec, plus an int code and a message. writeToParcel and the Parcel constructor must keep the
 * same field order (value, code, message), or each read lands on the wrong field.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCCallbackResult extends ParcelValueCodec implements Parcelable {
    public static final Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {

        @Override
        public IPCCallbackResult createFromParcel(Parcel in) {
            return new IPCCallbackResult(in);
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };
    private final Object value;
    private final int code;
    private final String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFlagAndValue(dest, value);
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    protected IPCCallbackResult(Parcel in) {
        this.value = readFlagAndValue(in);
        this.code = in.readInt();
        this.message = in.readString();
    }
}
