/*
 * Holds a user's public profile counts and display settings and copies them through a Parcel,
 * writing and reading all thirteen fields in declaration order.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcInfo implements Parcelable {

    // spaceShowTemplate 参数使用
    public static final String SPACE_NORMAL = "1";
    /**
     * These are strings, so compare spaceShowTemplate against them with equals, not ==.
     */
    public static final String SPACE_SUPER = "2";


    public String code;
    public int friendsFollow; //关注数量
    public int friendsFans; //粉丝数量
    public String creditTotal;
    public int videos;
    public int isVerify;
    /**
     * A new object starts with SPACE_NORMAL, but one rebuilt from a parcel takes whatever was
     * written, including null.
     */
    public String spaceShowTemplate = SPACE_NORMAL;
    public int verify_type;
    public int friendsType;
    public String uid;
    public String uname;
    public String avatar;
    public int publishVideoCount;


    public UgcInfo() {
    }


    /**
     * Must read in the same order writeToParcel writes. If two int fields are swapped on one side,
     * their values swap silently instead of raising an error.
     */
    protected UgcInfo(Parcel in) {
        this.code = in.readString();
        this.friendsFollow = in.readInt();
        this.friendsFans = in.readInt();
        this.creditTotal = in.readString();
        this.videos = in.readInt();
        this.isVerify = in.readInt();
        this.spaceShowTemplate = in.readString();
        this.verify_type = in.readInt();
        this.friendsType = in.readInt();
        this.uid = in.readString();
        this.uname = in.readString();
        this.avatar = in.readString();
        this.publishVideoCount = in.readInt();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel in) {
            return new UgcInfo(in);
        }

        @Override
        public UgcInfo[] newArray(int size) {
            return new UgcInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.friendsFollow);
        dest.writeInt(this.friendsFans);
        dest.writeString(this.creditTotal);
        dest.writeInt(this.videos);
        dest.writeInt(this.isVerify);
        dest.writeString(this.spaceShowTemplate);
        dest.writeInt(this.verify_type);
        dest.writeInt(this.friendsType);
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.avatar);
        dest.writeInt(this.publishVideoCount);
    }
}
