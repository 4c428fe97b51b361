/*
 * Process-wide singleton that holds the ShareConfig passed to init and hands out the logger, image
 * loader, toaster and pingback sender from it. init also copies config values into the static
 * fields of WeiboConfig. Until init runs, every getter returns null, and callers such as DebugLog
 * treat that as disabled.
 */
package com.velreren.share.service;

import android.text.TextUtils;

import com.velreren.share.ShareConfig;
import com.velreren.share.config.WeiboConfig;
import com.velreren.share.pingback.PingbackSender;

public class ShareManager {


    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private ShareConfig config;
    private ShareManager() {
    }

    // Copies the Weibo settings; redirect URL and scope keep their defaults when empty.
    public void init(ShareConfig configs) {
        config=configs;
        // The key, id and secret come from getTitle, getDescription and getImageUrl. They are
        // overwritten on every call, even with null.
        WeiboConfig.appKey = configs.getTitle();
        WeiboConfig.appId = configs.getDescription();
        WeiboConfig.appSecret = configs.getImageUrl();
        if (!TextUtils.isEmpty(configs.getTargetUrl())) {
            WeiboConfig.redirectUrl = configs.getTargetUrl();
        }

        if (!TextUtils.isEmpty(configs.getShareId())) {
            WeiboConfig.scope = configs.getShareId();
        }
    }

    public Logger getLogger() {
        return config!=null?config.getListener():null;
    }

    public ImageLoader getImageLoader() {
        return config!=null?config.getPlatform():null;
    }

    public Toaster getToaster() {
        return config!=null?config.getType():null;
    }

    public PingbackSender getPingbackSender() {
        return config!=null?config.getCallback():null;
    }

}
