/*
 * Passes bytes and flags straight to Android's Base64.encode.
 */
package org.velreren.basecore.codec;

import android.util.Base64;

public class Base64Utils {

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
