/*
 * Signing helpers: md5 returns the lowercase hex MD5 of UTF-8 text, and signParams signs a map by
 * sorting its keys, joining non-empty entries as key=value pairs, appending the secret and hashing
 * the result.
 */
package com.iqiyi.basepay.security;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * @Package: com.iqiyi.basepay.security
 * @Description: 签名工具类
 */
public class SignUtil {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // High nibble then low nibble of each byte; the mask drops sign extension, so byte
                // 0xAB gives 'a' then 'b'.
                builder.append(HEX_CHARS[(b >> 4) & 0x0F]);
                builder.append(HEX_CHARS[b & 0x0F]);
            }
            return builder.toString();
        } catch (Exception e) {
            return input;
        }
    }

    public static String signParams(Map<String, String> params, String secret) {
        String signed = null;
        // Null params or an empty secret give null.
        if (params != null && !StringUtils.isEmpty(secret)) {
            Set<String> keys = params.keySet();
            String[] keyList = new String[keys.size()];
            keys.toArray(keyList);
            Arrays.sort(keyList);

            StringBuilder str = new StringBuilder();
            for (String key : keyList) {
                // Entries with empty values are skipped entirely.
                if (!StringUtils.isEmpty(params.get(key))) {
                    str.append(key).append("=").append(params.get(key)).append("&");
                }
            }
            // The trailing & is removed and the secret appended with no separator; for example,
            // {b=2, a=1, c=} with secret S hashes a=1&b=2S, and an empty map hashes the secret
            // alone.
            if (str.length() > 0) {
                str = str.deleteCharAt(str.length() - 1);
            }
            str.append(secret);
            try {
                signed = md5(str.toString());
            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return signed;
    }
}
