package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Uris of the picture files that the camera, gallery and crop activities read and write.
 */
public class ImageUriUtils {

    public static Uri getUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Lets the activity that the intent starts read and write the picture.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        // These flags cover only uris the intent itself carries in its data or clip data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
