package com.velreren.vr.service.media.cache;

import java.io.Closeable;
import java.io.IOException;

public class Util {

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
