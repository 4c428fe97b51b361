package com.iqiyi.pay.wallet.scan.util;

import com.iqiyi.basefinance.log.ErrorLogger;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the card scan.
 */
public class IoUtils {

    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
