/*
 * Builds MD5 request signatures and URL query strings from string maps. Each builder sorts the
 * keys, skips entries with empty values, joins the rest as key=value pairs separated by '&', and
 * drops the trailing '&'. The signing methods then append auth_token with no separator and hash
 * the result with md5, which returns lowercase hex.
 */
package com.iqiyi.basefinance.security;

import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class SignUtil {
    /**
     * 1、按key排序，将值非空的键值对拼接成 key=value&... 的内容串。<br>
     * 2、在内容串末尾追加auth_token后生成md5签名。<br>
     * @param params
     *            待签名的键值对
     * @param auth_token
     * @return 生成的md5签名串
     */
	public static String sign(Map<String, String> params, String auth_token) {
        // A null map or an empty token gives null rather than an unsigned string.
        if (null == params || TextUtils.isEmpty(auth_token)) {
            return null;
        }
        Set<String> keySet = params.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);

        // Natural String order, so uppercase keys sort before lowercase ones.
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // Needs at least one non-empty value; with none the builder is empty and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
        // Example: {b=2, a=1, c=} with token T hashes "a=1&b=2T".
        sb.append(auth_token);

        String sign = null;
        try {
            sign = md5(sb.toString());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return sign;
    }
    
    /**
     * 1、filter为true时，按key排序，将key和值都非空的键值对拼接成 key=value&... 的内容串。<br>
     * 2、在内容串末尾追加auth_token后生成md5签名。<br>
     * @param params
     *            待签名的键值对
     * @param auth_token
     * @return 生成的md5签名串
     */
    public static String signFiltered(Map<String, String> params, String auth_token, boolean filter) {
        if (null == params || TextUtils.isEmpty(auth_token)) {
            return null;
        }
        Set<String> keySet = params.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);

        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            // With filter false nothing is appended, so the signature is the md5 of auth_token
            // alone. With filter true, empty keys are skipped as well.
            if(filter){
	            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(params.get(key))) {
	                sb.append(key).append("=").append(params.get(key)).append("&");
	            }
            }
        }
        // Unlike sign, an empty builder is allowed here.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(auth_token);

        String sign = null;
        try {
            sign = md5(sb.toString());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return sign;
    }

    /**
     * 按key排序，将值非空的键值对拼接成 key=value&... 的查询串，值经过URL编码。
     * @param params
     *            键值对
     * @return 查询串
     */
    public static String buildQuery(Map<String, String> params) {
        if (null == params) {
            return null;
        }
        Set<String> keySet = params.keySet();
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);

        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            if (TextUtils.isEmpty(params.get(key))) {
                continue;
            }
            // Only values are URL-encoded, and keys go in as they are. URLEncoder uses form
            // encoding, so a space becomes '+'.
            sb.append(key).append("=").append(urlEncode(params.get(key))).append("&");

        }
        // Throws StringIndexOutOfBoundsException when every value is empty, as in sign.
        sb.deleteCharAt(sb.length() - 1);

        String query = null;
        try {
            query = sb.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return query;
    }

    /**
     * If the charset is unsupported, the input is returned unencoded.
     */
    private static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log("Md5Tools", "encode failed");
        }
        return str;
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
                                              '7', '8', '9', 'a', 'b', 'c', 'd',
                                              'e', 'f' };

    /**
     * md5
     * 
     * @param s
     *            要生成md5的输入
     * @return md5值，失败时返回输入本身
     */
    public static String md5(String s) {
        String returnStr;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuilder hex = new StringBuilder();

            for (int i = 0; i < bytes.length; ++i) {
                // Shift binds tighter than &, so this takes the high nibble masked to 0-15, which
                // also strips sign extension. Example: byte 0xAB (-85) >> 4 is -6, and & 15 gives
                // 10, so 'a'; the low nibble, 11, gives 'b'.
                hex.append(HEX_DIGITS[bytes[i] >> 4 & 15]);
                hex.append(HEX_DIGITS[bytes[i] & 15]);
            }

            returnStr = hex.toString();
        } catch (Exception e) {
            returnStr = s;
        }
        return returnStr;
    }
}
