/*
 * Holds a single shared instance that fetches the platform's default SSLContext the first time it
 * is asked for one and caches it.
 */
package com.iqiyi.livechat.sdk.core;

import android.content.Context;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context for the chat connection: the system's trusted certificates.
 */
public class SslContextHolder {

    private static SslContextHolder instance;

    private SSLContext sslContext;

    /**
     * The context argument is not used.
     */
    public static synchronized SslContextHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SslContextHolder();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        // On NoSuchAlgorithmException the method returns null and the field stays null, so the
        // next call tries again.
        if (sslContext == null) {
            try {
                sslContext = SSLContext.getDefault();
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
        return sslContext;
    }
}
