/*
 * Request parameters are signed by joining the sorted key=value pairs, each followed by '|', and
 * hashing the text with MD5. URLs are signed by hashing their query string and appending sign.
 * encode is a Base64 text encoding, not encryption.
 */
package com.iqiyi.passportsdk.internal;

import android.net.Uri;
import android.util.Base64;

import com.iqiyi.passportsdk.helper.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Encodes secrets for the passport server and signs request parameters (sign = md5 of the sorted
 * parameters).
 */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    /**
     * Null becomes an empty string. The URL-safe alphabet is used without line breaks, so the
     * result can go into a query.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Any earlier sign is removed first so that it is not hashed into itself. The TreeMap keeps
     * keys sorted: {b=2, a=1} becomes "a=1|b=2|", and a null value contributes an empty value.
     */
    public static void signParams(TreeMap<String, String> params) {
        params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('|');
        }
        params.put("sign", md5(text.toString()));
    }

    public static void signSecureParams(TreeMap<String, String> params) {
        signParams(params);
    }

    /**
     * Hashes everything after the first '?', or an empty string when there is none, then appends
     * sign to the URL.
     */
    public static String signUrl(String url) {
        int query = url.indexOf('?');
        String text = query < 0 ? "" : url.substring(query + 1);
        return StringUtils.appendParam(url, "sign=" + md5(text));
    }

    /**
     * authcookie is appended after signing, so it is not part of the signed text.
     */
    public static Uri buildUri(String url, String cookie) {
        String signed = signUrl(url);
        return Uri.parse(StringUtils.isEmpty(cookie) ? signed
                : StringUtils.appendParam(signed, "authcookie=" + StringUtils.urlEncode(cookie)));
    }

    public static String getServerHost(boolean useHttps) {
        return (useHttps ? "https" : "http") + "://passport.iqiyi.com/";
    }

    /**
     * Gives the lowercase hex of the 16-byte digest, 32 characters, or an empty string if MD5 is
     * unavailable.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
