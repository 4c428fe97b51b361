package com.iqiyi.basefinance.request.util;

import java.util.Map;

public class HeaderUtils {
    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the given default if none can be found.
     */
    public static String parseCharsetOr(Map<String, String> map, String defCharset) {
        String contentType = map.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type, so only the parameters after it are scanned. For example,
            // "text/html; charset=GBK" yields GBK.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    // The name match is case-sensitive, and the value is taken as written.
                    if (pair[0].equals("charset")) {
                        defCharset = pair[1];
                        break;
                    }
                }
            }
        }
        return defCharset;
    }

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or UTF-8 if none can be found.
     */
    public static String parseCharset(Map<String, String> map) {
        return parseCharsetOr(map, "UTF-8");
    }
}
