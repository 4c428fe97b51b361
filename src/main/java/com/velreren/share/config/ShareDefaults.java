/*
 * Holds fallback values for shared content: a site link, a store link, an image URL and a drawable
 * resource id. All are public and non-final, so callers can replace them.
 */
package com.velreren.share.config;

import com.velreren.share.ShareResources;

public class ShareDefaults {

    public static String websiteUrl = "http://weixin.qq.com";

    public static String googlePlayUrl = "https://play.google.com/store/apps/details?id=com.tencent.mm";

    public static String defaultImageUrl =
            "http://pic.cdn.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";

    public static int defaultLogoResId = ShareResources.DrawableRes.share_default_logo;
}
