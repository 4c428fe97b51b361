/*
 * Carries a result code and message together with four binding text fields. It copies them through
 * a Parcel with mCode and mMsg first, and prints them as a block of lines.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBindInfo implements Parcelable {
    public String privilege_content;
    public String choose_content;
    public String accept_notice;
    public String bind_type;
    
    /**
     * Empty rather than null on a new object, but a copy built from a parcel takes the written
     * values, which may be null.
     */
    public String mCode = "";
    public String mMsg = "";

    public UserBindInfo() {
    }

    /**
     * Writes one line per field, each as the field name and its value, between start and end lines
     * named after the class. StringBuffer prints a null String as the word null, so unset fields
     * never cause an error.
     */
    @Override
    public String toString() {
        //returns a tagged string.
        StringBuffer buffer = new StringBuffer();
        buffer.append(UserBindInfo.class.getSimpleName() + " start").append("\n");
        buffer.append("mCode ").append(mCode).append("\n");
        buffer.append("mMsg ").append(mMsg).append("\n");
        buffer.append("privilege_content ").append(privilege_content).append("\n");
        buffer.append("choose_content ").append(choose_content).append("\n");
        buffer.append("accept_notice ").append(accept_notice).append("\n");
        buffer.append("bind_type ").append(bind_type).append("\n");
        buffer.append(UserBindInfo.class.getSimpleName() + " end").append("\n");
        return buffer.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mCode, mMsg, then the four text fields, which differs from declaration
        // order; the Parcel constructor must mirror it exactly.
        dest.writeString(this.mCode);
        dest.writeString(this.mMsg);
        dest.writeString(this.privilege_content);
        dest.writeString(this.choose_content);
        dest.writeString(this.accept_notice);
        dest.writeString(this.bind_type);
    }

    protected UserBindInfo(Parcel in) {
        this.mCode = in.readString();
        this.mMsg = in.readString();
        this.privilege_content = in.readString();
        this.choose_content = in.readString();
        this.accept_notice = in.readString();
        this.bind_type = in.readString();
    }

    public static final Creator<UserBindInfo> CREATOR = new Creator<UserBindInfo>() {
        @Override
        public UserBindInfo createFromParcel(Parcel source) {
            return new UserBindInfo(source);
        }

        @Override
        public UserBindInfo[] newArray(int size) {
            return new UserBindInfo[size];
        }
    };
}
