/*
 * Closes any Closeable; null does nothing, and an IOException thrown by close is swallowed.
 */
package org.velreren.basecore.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
