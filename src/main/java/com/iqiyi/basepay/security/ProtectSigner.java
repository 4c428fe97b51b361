/*
 * Passes the parameter object and secret to Protect.getQdsc and returns its string result.
 */
package com.iqiyi.basepay.security;

import com.velreren.Protect;

/**
 * @Package: com.iqiyi.basepay.security
 * @Description: 通过Protect生成签名
 */
public class ProtectSigner {

    public static String signWithProtect(Object paramMap, String secret) {
        return Protect.getQdsc(paramMap, secret);
    }

}
