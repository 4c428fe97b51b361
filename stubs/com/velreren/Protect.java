// Stand-in for the maker's native request signer (libprotect): signs with an MD5 of the content instead.
package com.velreren;

import java.security.MessageDigest;

public class Protect {

    public static String getQdsc(Object context, String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(content).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
