/*
 * Parcelable carrier of a type code, a value and display texts, so that it can travel as an Intent
 * extra. InterflowDispatcher sends type 3 with the caller's package name as value.
 */
package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The authorisation a scan or a partner app asks for, handed to the authorisation screen.
 */
public class AuthorizationCall implements Parcelable {
    public int type;
    public String value;
    public String message;
    public String name;
    public String iconUrl;

    public AuthorizationCall() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, value, message, name, iconUrl. Adding
     * a field means changing both methods.
     */
    protected AuthorizationCall(Parcel in) {
        type = in.readInt();
        value = in.readString();
        message = in.readString();
        name = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(message);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild this object from a parcel.
     */
    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
