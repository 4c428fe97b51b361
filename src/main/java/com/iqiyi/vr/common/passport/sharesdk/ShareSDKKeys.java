/*
 * Eager singleton that answers the share SDK's key lookups. The QQ and Weibo keys are fixed
 * strings, while the WeChat id comes from QiyiVRSdkLogin.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import com.iqiyi.vr.common.passport.QiyiVRSdkLogin;

/**
 * 分享平台秘钥信息获取类
 */
public class ShareSDKKeys {
    private static final ShareSDKKeys ourInstance = new ShareSDKKeys();

    static ShareSDKKeys getInstance() {
        return ourInstance;
    }

    private ShareSDKKeys() {
    }

    /**
     * QQ APPKEY
     */
    public String getQQAppKey(){
        return "YOUR_QQ_APP_ID";
    }

    public String getWeixinKey() {
        // A new QiyiVRSdkLogin is built on each call.
        return new QiyiVRSdkLogin().getWeixinAppid();
    }

    public String getWeiboKey(){
        return "YOUR_WEIBO_APP_KEY";
    }
}
