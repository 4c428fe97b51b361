/*
 * Holds one authorized caller app's signature digest and icon link, and carries them between
 * processes as a Parcelable. CallerSignChecker fills instances from a JSON array and compares
 * apkSign with the digest of the calling package's signing certificate.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerInfo implements Parcelable {
    public String apkSign;//apk签名
    public String appIcon;//apk icon 链接

    public CallerInfo() {
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apkSign);
        dest.writeString(this.appIcon);
    }

    /**
     * Reads the two strings in the order writeToParcel writes them; changing one side alone would
     * swap the signature and the icon.
     */
    protected CallerInfo(Parcel in) {
        this.apkSign = in.readString();
        this.appIcon = in.readString();
    }

    public static final Parcelable.Creator<CallerInfo> CREATOR =
            new Parcelable.Creator<CallerInfo>() {
                @Override public CallerInfo createFromParcel(Parcel source) {
                    return new CallerInfo(source);
                }

                @Override public CallerInfo[] newArray(int size) {
                    return new CallerInfo[size];
                }
            };
}
