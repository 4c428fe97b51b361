package com.iqiyi.push;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the token upload: the MD5 hex digest of the sorted parameters joined with the salt.
 */
public class SignHelper {

    public static String sign(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff makes the byte non-negative, so %02x always gives two digits. The
                // 16-byte digest becomes 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the signature is empty rather than an exception.
            return "";
        }
    }
}
