/*
 * Narrows a list of platform keys to those the device can serve, keeping input order and
 * duplicates. sina, qq and qqzone are kept only when the matching app is installed. wechat and
 * wechat_pyq are checked only when checkWechat is set. copylink and paopao are always kept, and
 * any other key is dropped. The wechat checks use a WXAPI object built by createWxApi, and any
 * exception from them counts as false.
 */
package com.velreren.share.helper;

import android.content.Context;

import com.velreren.share.config.WeiboConfig;
import com.velreren.share.util.ShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PlatformFilter {

    public static ArrayList<String> filterPlatforms(Context context, boolean checkWechat, List<String> platforms) {
        ArrayList<String> result = new ArrayList<>();

        // Queried once before the loop because both qq and qqzone depend on it.
        boolean qqInstalled = isQQInstalled(context);

        for (String platform : platforms) {
            switch (platform) {
                case "wechat":
                    if (checkWechat) {
                        if (isWechatInstalled(context)) {
                            result.add("wechat");
                        }
                    } else {
                        result.add("wechat");
                    }
                    break;

                case "wechat_pyq":
                    if (checkWechat) {
                        // wechat_pyq is kept only when the reported support API level is at least
                        // the constant in queryWechatTimelineSupported.
                        if (isWechatTimelineSupported(context)) {
                            result.add("wechat_pyq");
                        }
                    } else {
                        result.add("wechat_pyq");
                    }
                    break;

                case "sina":
                    if (isWeiboInstalled(context)) {
                        result.add("sina");
                    }
                    break;

                case "qq":
                    if (qqInstalled) {
                        result.add("qq");
                    }
                    break;

                case "qqzone":
                    if (qqInstalled) {
                        result.add("qqzone");
                    }
                    break;

                case "copylink":
                    result.add("copylink");
                    break;

                case "paopao":
                    result.add("paopao");
                    break;
            }
        }
        return result;
    }
    
    public static boolean isWeiboInstalled(Context context) {
        return ShareUtils.isWeiboInstalled(context);
    }

    public static boolean isQQInstalled(Context context) {
        return ShareUtils.isQqInstalled(context);
    }

    public static boolean isWechatInstalled(Context context) {
        return queryWechatInstalled(context);
    }

    public static boolean isWechatTimelineSupported(Context context) {
        return queryWechatTimelineSupported(context);
    }
    
    /**
     * A null context, or any exception from the SDK, yields false.
     */
    private static boolean queryWechatInstalled(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                result = createWxApi(context).isWXAppInstalled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean queryWechatTimelineSupported(Context context) {
        boolean result = false;
        if (context != null) {
            try
            {
                result = createWxApi(context).getWXAppSupportAPI()
                        >= 0x21020001;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each call creates and registers a new API object with WeiboConfig.appId; nothing is cached.
     */
    public static IWXAPI createWxApi(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WeiboConfig.appId, false);
        wxapi.registerApp(WeiboConfig.appId);
        return wxapi;
    }
}
