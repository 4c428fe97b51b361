package org.velreren.basecore.utils;

import java.io.File;

/**
 * File helpers of the account pages.
 */
public class FileUtils {

    /**
     * The length of the file in bytes, 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        // A missing file reads as 0, the same as an empty one.
        return new File(path).length();
    }
}
