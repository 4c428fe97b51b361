/*
 * Carries the service's token response between processes: a success flag, a session id and the hex
 * AES-encrypted token that InterflowHandler decrypts. The flag is written as one byte, 1 for true
 * and 0 for false, and any nonzero byte reads back as true.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InterflowObj implements Parcelable {

    public boolean success;
    public String sessionId;
    public String encryptedToken;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.sessionId);
        dest.writeString(this.encryptedToken);
    }

    public InterflowObj() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: flag byte, then session id, then token.
     */
    protected InterflowObj(Parcel in) {
        this.success = in.readByte() != 0;
        this.sessionId = in.readString();
        this.encryptedToken = in.readString();
    }

    public static final Parcelable.Creator<InterflowObj> CREATOR =
            new Parcelable.Creator<InterflowObj>() {
                @Override public InterflowObj createFromParcel(Parcel source) {
                    return new InterflowObj(source);
                }

                @Override public InterflowObj[] newArray(int size) {
                    return new InterflowObj[size];
                }
            };
}
