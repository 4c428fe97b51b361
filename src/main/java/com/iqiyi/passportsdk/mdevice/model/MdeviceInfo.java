/*
 * Holds a device and account check result in public fields and copies it through an Android
 * Parcel. writeToParcel and the protected Parcel constructor must handle the same fields in the
 * same order, and CREATOR is how Android rebuilds an instance. Account_in_process is Parcelable so
 * it can be nested inside. Operation is a plain holder that never goes into the parcel.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfo implements Parcelable {
    public boolean enabled;
    public int mode;
    public int state;
    public String token;
    /**
     * Written as a nested Parcelable together with its class name, so a null account comes back
     * from the parcel as null.
     */
    public Account_in_process account;
    public int deviceState;
    public int accountState;
    public boolean hasPhone;
    public String areaCode;
    public Account_in_process accountInProcess;
    public String deviceDetail;
    /** 1 this device is the primary one, 2 another device is, 3 none is set. */
    public int primaryDeviceState;
    /** 1 this device, 2 another device, 0 no primary device. */
    public int deviceRole;
    /** The change of primary device in progress, or null. */
    public Operation operation;
    /** 1 when device protection is on. */
    public int status;

    /**
     * Holds only a type code; writeToParcel never writes operation, so a copy rebuilt from a
     * parcel always has it null.
     */
    public static class Operation {
        public int type;
    }

    public MdeviceInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order begins mode, state, enabled, token, account, which differs from declaration
        // order; the Parcel constructor must read in exactly this order.
        dest.writeInt(this.mode);
        dest.writeInt(this.state);
        // Each boolean travels as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeParcelable(this.account, flags);
        dest.writeInt(this.deviceState);
        dest.writeInt(this.accountState);
        dest.writeByte(this.hasPhone ? (byte) 1 : (byte) 0);
        dest.writeString(this.areaCode);
        dest.writeParcelable(this.accountInProcess, flags);
        dest.writeInt(this.deviceRole);
        dest.writeInt(this.status);
        dest.writeString(this.deviceDetail);
        dest.writeInt(this.primaryDeviceState);
    }

    /**
     * Each value is read from the next slot in the parcel. Adding or moving a field on only one
     * side shifts every later value; for example, an extra int read before deviceRole would take
     * deviceRole's slot.
     */
    protected MdeviceInfo(Parcel in) {
        this.mode = in.readInt();
        this.state = in.readInt();
        this.enabled = in.readByte() != 0;
        this.token = in.readString();
        // Parcel uses this class loader to find the nested class by the name stored with it.
        this.account = in.readParcelable(Account_in_process.class.getClassLoader());
        this.deviceState = in.readInt();
        this.accountState = in.readInt();
        this.hasPhone = in.readByte() != 0;
        this.areaCode = in.readString();
        this.accountInProcess = in.readParcelable(Account_in_process.class.getClassLoader());
        this.deviceRole = in.readInt();
        this.status = in.readInt();
        this.deviceDetail = in.readString();
        this.primaryDeviceState = in.readInt();
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<MdeviceInfo> CREATOR = new Parcelable.Creator<MdeviceInfo>() {
        @Override
        public MdeviceInfo createFromParcel(Parcel source) {
            return new MdeviceInfo(source);
        }

        @Override
        public MdeviceInfo[] newArray(int size) {
            return new MdeviceInfo[size];
        }
    };

    /**
     * Only isLogged and expireTime are parceled, so ret and status come back from a parcel as
     * false and 0.
     */
    public static class Account_in_process implements Parcelable {

        public boolean isLogged;
        public int expireTime;
        public boolean ret;
        public int status;

        public Account_in_process() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isLogged ? (byte) 1 : (byte) 0);
            dest.writeInt(this.expireTime);
        }

        protected Account_in_process(Parcel in) {
            this.isLogged = in.readByte() != 0;
            this.expireTime = in.readInt();
        }

        public static final Parcelable.Creator<Account_in_process> CREATOR = new Parcelable.Creator<Account_in_process>() {
            @Override
            public Account_in_process createFromParcel(Parcel source) {
                return new Account_in_process(source);
            }

            @Override
            public Account_in_process[] newArray(int size) {
                return new Account_in_process[size];
            }
        };
    }
}
