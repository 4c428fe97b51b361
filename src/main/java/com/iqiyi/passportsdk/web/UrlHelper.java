package com.iqiyi.passportsdk.web;

import android.text.TextUtils;

import com.iqiyi.passportsdk.request.RequestParams;

/**
 * Prepares the address of a passport web page: the common parameters are added to its query.
 */
public class UrlHelper {

    public static String processUrl(String url) {
        // Null or empty is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A '?' is added when missing so the common parameters land in the query.
        return RequestParams.appendCommonParams(url.contains("?") ? url : url + "?");
    }
}
