/*
 * Closes a Closeable by handing it to CloseableUtils.closeSilently, so callers need no close-time
 * error handling.
 */
package com.velreren.baselib.support;

import org.velreren.basecore.utils.CloseableUtils;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        CloseableUtils.closeSilently(closeable);
    }

}
