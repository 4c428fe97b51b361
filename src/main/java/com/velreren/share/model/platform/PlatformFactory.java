/*
 * Maps a platform key to its share handler and does the setup every share needs. It sends a
 * pingback with the matching label, stores the channel on the bean and registers the platform in
 * ShareResultHandler so that notifyResult will deliver. wechat and wechat_pyq use one handler
 * class, as do qq and qqzone. The channel stored here is what lets QQPlatform and ShareQQActivity
 * tell a friend share from a zone share.
 */
package com.velreren.share.model.platform;

import android.content.Context;

import com.velreren.share.helper.ShareHelper;
import com.velreren.share.model.ShareResultHandler;

import org.velreren.share.bean.ShareParams;

public class PlatformFactory {

    public static AbsSharePlatform create(Context context, ShareParams bean, String platform){

        AbsSharePlatform platformHandler = null;
        String reportText = "";

        // An unknown key returns null, yet the pingback (with an empty label), the channel and the
        // platform are still set. A null key throws NullPointerException from the string switch.
        switch (platform) {
            case "wechat":
                platformHandler = new WeixinShare();
                reportText = "share_wechat_friend";
                break;
            case "wechat_pyq":
                platformHandler = new WeixinShare();
                reportText = "share_wechat_circle";
                break;
            case "qq":
                platformHandler = new QQPlatform();
                reportText = "share_qq_friend";
                break;
            case "qqzone":
                platformHandler = new QQPlatform();
                reportText = "share_qq_zone";
                break;
            case "sina":
                platformHandler = new SinaPlatform();
                reportText = "share_weibo";
                break;
            case "copylink":
                platformHandler = new CopyLinkPlatform();
                reportText = "share_link";
                break;
        }

        //add pingback
        ShareHelper.sendPingback(bean,1,reportText);
        bean.setChannel(platform);
        ShareResultHandler.getInstance().setPlatform(platform);

        return platformHandler;
    }
}
