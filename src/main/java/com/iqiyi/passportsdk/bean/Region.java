/*
 * Carries a region's code, name and optional short code and lets it pass through Android Parcels;
 * writeToParcel writes the three strings in a fixed order and CREATOR reads them back in that same
 * order.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大区
 */
public class Region implements Parcelable {
    public String code;
    public String name;
    public String shortCode;

    public Region(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public Region(String code, String name, String shortCode) {
        this(code, name);
        this.shortCode = shortCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(shortCode);
    }

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator() {

        @Override
        public Region createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the three reads line up with code, name
            // and shortCode as written.
            return new Region(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public Region[] newArray(int i) {
            return new Region[i];
        }
    };
}
