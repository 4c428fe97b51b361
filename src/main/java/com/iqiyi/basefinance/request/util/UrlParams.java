/*
 * Builds request URLs by setting query parameters. appendParams rewrites values of keys already
 * present after "?" or "&", collects the rest, and appendQueryString adds those with the right
 * separator. appendRetryParams uses this to stamp each attempt with its retry count and the
 * current time.
 */
package com.iqiyi.basefinance.request.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlParams {

    /**
     * Existing req_times and req_sn values in the URL are replaced, not duplicated.
     */
    public static String appendRetryParams(String url, int retryCount) {
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
        urlParams.put("req_times", String.valueOf(retryCount));
        urlParams.put("req_sn", String.valueOf(System.currentTimeMillis()));
        return appendParams(url, urlParams);
    }


    /**
     * 替换url中已存在的参数值，其余参数追加到url末尾
     */
    public static String appendParams(String orginalUrl, LinkedHashMap<String, String> urlParams) {
        // Null input returns the URL as given, with no parameters added.
        if (orginalUrl == null || urlParams == null) {
            return orginalUrl;
        }

        LinkedHashMap<String, String> tempParams = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> paramsSet = urlParams.entrySet();
        for (Map.Entry<String, String> entry : paramsSet) {
            // The key is matched with "?" first, then with "&", so only whole parameter names at
            // those boundaries count.
            String targetKey = "?" + entry.getKey() + "=";
            if (orginalUrl.contains(targetKey)) {
                // The "?" is escaped for the regex; the group takes the value up to the next "&"
                // or an empty value. For "a?x=1&y=2" with x=5 the result is "a?x=5&y=2".
                String regex = "\\" + targetKey + "([^&]+|)";
                orginalUrl = orginalUrl.replaceAll(regex, targetKey + entry.getValue());
                continue;
            }
            targetKey = "&" + entry.getKey() + "=";
            if (orginalUrl.contains(targetKey)) {
                String regex = targetKey + "([^&]+|)";
                orginalUrl = orginalUrl.replaceAll(regex, targetKey + entry.getValue());
                continue;
            }
            // Keys not found are kept in insertion order for appending.
            tempParams.put(entry.getKey(), entry.getValue());
        }
        return appendQueryString(orginalUrl, tempParams);
    }

    /**
     * 附加参数
     */
    public static String appendQueryString(String orginalUrl, LinkedHashMap<String, String> urlParams) {
        StringBuilder query = new StringBuilder();
        if (urlParams != null) {
            Set<Map.Entry<String, String>> paramsSet = urlParams.entrySet();
            for (Map.Entry<String, String> entry : paramsSet) {
                query.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
        }
        String queryString = query.toString();
        // Removes the "&" left after the last pair, so "b=2&" becomes "b=2".
        int last = queryString.lastIndexOf("&");
        if (last >= 0 && last + "&".length() == queryString.length()) {
            queryString = queryString.substring(0, last);
        }
        // An empty query or empty URL returns the URL unchanged.
        if (!TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(orginalUrl)) {
            if (orginalUrl.contains("?")) {
                // "h/p?a=1" plus "b=2" gives "h/p?a=1&b=2"; a URL already ending in "?" or "&" is
                // joined directly.
                if (!orginalUrl.endsWith("?") && !orginalUrl.endsWith("&")) {
                    orginalUrl = orginalUrl + "&" + queryString;
                } else {
                    orginalUrl = orginalUrl + queryString;
                }
            } else {
                // A URL without "?" gets one: "h/p" becomes "h/p?b=2".
                orginalUrl = orginalUrl + "?" + queryString;
            }
        }
        return orginalUrl;
    }
}
