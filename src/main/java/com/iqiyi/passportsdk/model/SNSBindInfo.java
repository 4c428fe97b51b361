/*
 * Serializable holder for one third-party account binding: nickname, access token, type number,
 * openid and expiry. Each value is stored and returned unchanged through a getter and setter, with
 * no checks.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSBindInfo implements Serializable {

    /**
     * Must stay fixed: if it changes, Java serialization rejects objects written before with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6632686273932716798L;

    /**
     * 第三方绑定帐号的昵称
     */
    private String oUname;
    public String getUname() {
        return oUname;
    }

    public void setUname(String uname) {
        this.oUname = uname;
    }

    public String getAtoken() {
        return mAtoken;
    }

    public void setAtoken(String atoken) {
        this.mAtoken = atoken;
    }

    private String mAtoken;

    public int getSnstype() {
        return mSnstype;
    }

    public void setSnstype(int snstype) {
        this.mSnstype = snstype;
    }

    private int mSnstype;
    /**
     * 绑定的openid
     */
    private String mOuid;
    public String getOuid() {
        return mOuid;
    }

    public void setOuid(String ouid) {
        this.mOuid = ouid;
    }

    /**
     * 绑定信息中的过期时间
     */
    private String mExpire;
    /**
     * The expiry is kept as the raw string and never parsed here.
     */
    public String getExpire() {
        return mExpire;
    }
    public void setExpire(String expire) {
        this.mExpire = expire;
    }
    
}
