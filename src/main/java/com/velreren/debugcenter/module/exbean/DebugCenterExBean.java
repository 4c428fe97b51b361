/*
 * A ModuleBean payload that carries a mode, a code, a message and an enabled flag across a Parcel,
 * after whatever the superclass writes. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, and the static CREATOR rebuilds each instance through that
 * constructor.
 */
package com.velreren.debugcenter.module.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class DebugCenterExBean extends ModuleBean implements Parcelable{

    /**
     * Neither written by writeToParcel nor read back, so a bean rebuilt from a parcel has context
     * null.
     */
    public Context context = null;
    public int mode = -1;
    public int code = -1;
    public String message = "";
    public boolean enabled = false;

    public static final Parcelable.Creator<DebugCenterExBean> CREATOR
            = new Parcelable.Creator<DebugCenterExBean>() {

        @Override
        public DebugCenterExBean createFromParcel(Parcel parcel) {
            return new DebugCenterExBean(parcel);
        }

        @Override
        public DebugCenterExBean[] newArray(int size) {
            return new DebugCenterExBean[size];
        }
    };


    public DebugCenterExBean(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        mode = parcel.readInt();
        message = parcel.readString();
        enabled = (parcel.readByte() != 0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order here must match the Parcel constructor: code, mode, message, then enabled as
        // one byte (1 or 0).
        dest.writeInt(code);
        dest.writeInt(mode);
        dest.writeString(message);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
