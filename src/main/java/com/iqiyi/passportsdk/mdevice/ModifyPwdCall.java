/*
 * Parcelable wrapper around a single int, type, so it can travel in an Android Parcel.
 * writeToParcel and the Parcel constructor must handle fields in the same order. DeviceManager
 * creates a type-0 instance on demand.
 */
package com.iqiyi.passportsdk.mdevice;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdCall implements Parcelable {
    public int type;

    public static ModifyPwdCall create(int type) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.type = type;
        return call;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public ModifyPwdCall() {
    }

    /**
     * Reads type in the same position writeToParcel wrote it. Any new field must be added at the
     * same position in both methods.
     */
    protected ModifyPwdCall(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ModifyPwdCall> CREATOR = new Parcelable.Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel source) {
            return new ModifyPwdCall(source);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };
}
