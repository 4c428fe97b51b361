/*
 * Receives a decoded thumbnail, which may be null, together with its source path.
 */
package com.velreren.vr.service.media;

import android.graphics.Bitmap;

public interface ThumbImgCallback {
    public void onThumbnailCallback(Bitmap bitmap, String path);
}
