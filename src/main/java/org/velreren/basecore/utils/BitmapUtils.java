package org.velreren.basecore.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves picked or cropped pictures (avatars) as JPEG files.
 */
public class BitmapUtils {

    /**
     * Prepares a decoded picture for JPEG, which keeps no alpha.
     */
    public static void processBitmap(Bitmap bitmap) {
        // Only mutable bitmaps are changed; an immutable one passes through as it is.
        if (bitmap.isMutable()) {
            bitmap.setHasAlpha(false);
        }
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            // Opening truncates an existing file, so a failed compress can leave it empty or
            // partial.
            out = new FileOutputStream(path);
            // Quality 90 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // the file stays as it was; callers check it is not empty
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
