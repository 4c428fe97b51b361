package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The shared external folder of the given type (Environment.DIRECTORY_*), null when external
     * storage is not mounted.
     */
    public static File getPublicDir(Context context, String type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * Gives the same shared public folder as getPublicDir, and null when storage is not mounted.
     */
    public static File getExternalDir(Context context, String type) {
        return getPublicDir(context, type);
    }
}
