/*
 * Builds pooled request objects that carry login data, callbacks and an action code, and can be
 * copied through a Parcel. obtain reuses one of up to five released objects or creates a new one,
 * and adds 0x800000 to an action that has none of its top ten bits set. release clears every field
 * declared here and returns the object to the pool, so callers must stop using it after release.
 * Only the string, number, UserInfo, error and Bundle fields are parceled; context, httpRequest,
 * passportCallback and passportConfig come back null.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import com.iqiyi.passportsdk.api.LoginStateListener;
import com.iqiyi.passportsdk.api.PassportConfig;
import com.iqiyi.passportsdk.api.http.HttpRequest;

import org.velreren.video.module.icommunication.ModuleBean;

public class PassportExBean extends ModuleBean implements Parcelable {
    public boolean isStatic = true;
    public String authcookie;
    public int callbackCode;
    public UserInfo.LoginResponse errResponse; // 提供返回结果
    public String contacts; // 手机号或者email
    public String plug;
    public String rpage; //统一使用rpage，不要使用r_page$!
    public String block;
    public String rseat; //统一使用rseat，不要使用Rseat$!
    public UserInfo userInfo;
    public String bduid;
    public String bduss;
    public Context context;
    public Bundle bundle;
    public HttpRequest httpRequest;
    public LoginStateListener passportCallback;
    public PassportConfig passportConfig;

    private PassportExBean() {

    }

    /**
     * Shared by all threads: acquire and release are synchronized, at most five instances are
     * kept, and one released while the pool is full is simply dropped.
     */
    private static final Pools.SynchronizedPool<PassportExBean> sPool = new Pools.SynchronizedPool<>(5);

    // 高位带有模块标识时返回 true
    private static boolean checkHasModule(int action) {
        // Keeps bits 22 to 31. For example, 5 gives 0 and so false, and 0x800005 gives 0x800000
        // and so true. A value with bit 31 set is negative after masking, so it also gives false.
        int high = action & 0xffC00000;
        return high > 0;
    }

    private PassportExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // 0x800000 lies inside the mask, so a tagged action passes checkHasModule next time
            // and is never tagged twice; action 0 becomes 0x800000.
            int actionProcessIn = action | 0x800000;
            mAction = actionProcessIn;
        }
    }

    /**
     * 入口
     */
    public static PassportExBean obtain() {
        return obtain(0);
    }

    /**
     * 入口, 带 透过参数 action
     */
    public static PassportExBean obtain(int action) {
        // A pooled instance was already reset by release, so only mAction needs setting, with the
        // same tagging rule as the private constructor.
        PassportExBean __ = sPool.acquire();
        if (__ != null) {
            if (checkHasModule(action)) {
                __.mAction = action;
            } else {
                int actionProcessIn = action | 0x800000;
                __.mAction = actionProcessIn;
            }
        } else {
           __ = new PassportExBean(action);
        }
        return __;
    }

    /**
     * The argument must not be null. Releasing the same object twice without obtaining it in
     * between makes the pool throw IllegalStateException.
     */
    public static void release(PassportExBean __) {
        __.mAction = 0;
        __.isStatic = true;
        __.authcookie = null;
        __.callbackCode = 0;
        __.errResponse = null;
        __.contacts = null;
        __.plug = null;
        __.rpage = null;
        __.block = null;
        __.rseat = null;
        __.userInfo = null;
        __.bduid = null;
        __.bduss = null;
        // Clearing references such as context stops a pooled object from keeping them alive while
        // it waits to be reused.
        __.context = null;
        __.bundle = null;
        __.httpRequest = null;
        __.passportCallback = null;
        __.passportConfig = null;
        sPool.release(__);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, to match super(in) in the Parcel constructor, which then reads
        // the rest in this same order.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isStatic ? (byte) 1 : (byte) 0);
        dest.writeString(this.authcookie);
        dest.writeInt(this.callbackCode);
        dest.writeParcelable(this.errResponse, flags);
        dest.writeString(this.contacts);
        dest.writeString(this.plug);
        dest.writeString(this.rpage);
        dest.writeString(this.block);
        dest.writeString(this.rseat);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.bduid);
        dest.writeString(this.bduss);
        dest.writeParcelable(this.bundle, flags);
    }

    protected PassportExBean(Parcel in) {
        super(in);
        this.isStatic = in.readByte() != 0;
        this.authcookie = in.readString();
        this.callbackCode = in.readInt();
        this.errResponse = in.readParcelable(UserInfo.LoginResponse.class.getClassLoader());
        this.contacts = in.readString();
        this.plug = in.readString();
        this.rpage = in.readString();
        this.block = in.readString();
        this.rseat = in.readString();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.bduid = in.readString();
        this.bduss = in.readString();
        this.bundle = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<PassportExBean> CREATOR = new Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel source) {
            return new PassportExBean(source);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}
