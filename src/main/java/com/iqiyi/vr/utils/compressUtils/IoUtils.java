/*
 * Null-tolerant closing: close delegates to closeQuietly, which skips null and prints an
 * IOException instead of throwing it.
 */
package com.iqiyi.vr.utils.compressUtils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
