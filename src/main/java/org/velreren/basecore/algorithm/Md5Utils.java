package org.velreren.basecore.algorithm;

import org.velreren.basecore.utils.StringUtils;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        // The hashing itself is done by StringUtils.hash, and this class only gives it its name.
        return StringUtils.hash(text);
    }
}
