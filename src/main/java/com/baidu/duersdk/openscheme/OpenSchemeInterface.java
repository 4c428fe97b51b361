/*
 * Declares the single call that hands a JSONObject request to a scheme-opening handler, with the
 * key names grouped under OPEN_SCHEME_KEY.
 */
package com.baidu.duersdk.openscheme;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import org.json.JSONObject;

/**
 * DMA处理其他URL的回调
 * E.g. open a url in system browser or split panel or an app.
 */
public interface OpenSchemeInterface extends CommonInterface {

    /**
     * The same implementation and fallback pair appears in PlatformSdkConfig.SDK_ARRAY, marked to
     * load on first use.
     */
    final static String CLASSIMPLNAME = "com.baidu.duersdk.openscheme.OpenSchemeImpl";
    final static String CLASSDEFAULTNAME = "com.baidu.duersdk.openscheme.NullOpenSchemeImpl";

    class OPEN_SCHEME_KEY {
        public final static String OPEN_ISSHARE = "isshare";
        public final static String OPEN_SDKURL = "sdkurl";
        public final static String OPEN_POWER_TYPE = "power_type";
        public final static String OPEN_BROWSERTYPE = "browsertype";
        //内容分享的消息id
        public final static String OPEN_SUBMSGID = "submsgid";
        public final static String OPEN_SERVERID = "serverid";
        public final static String OPEN_URL = "url";
    }


    void openScheme(Context context, JSONObject jsObject);

}
