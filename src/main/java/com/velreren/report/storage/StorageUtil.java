/*
 * Checks whether external storage is mounted and reports the free bytes on a path as available
 * blocks times block size.
 */
package com.velreren.report.storage;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // For example, 1000 blocks of 4096 bytes give 4096000.
        return availableBlocks * blockSize;
    }
}
