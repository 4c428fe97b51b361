/*
 * Static OAuth settings for the share platform. ShareManager.init fills the key, id and secret,
 * and may replace the redirect URL and scope defaults.
 */
package com.velreren.share.config;

public class WeiboConfig {
    public static String appKey;
    public static String appId;
    public static String appSecret;


    public static String redirectUrl = "https://api.weibo.com/oauth2/default.html";

    public static String scope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
