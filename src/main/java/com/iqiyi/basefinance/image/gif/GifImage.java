package com.iqiyi.basefinance.image.gif;

import android.graphics.Bitmap;

/**
 * A GIF as its file bytes and the first frame to show.
 */
public class GifImage {
    private final byte[] data;
    private final Bitmap bitmap;

    /**
     * Keeps the array passed in, not a copy, so the caller and getBytes() share the same bytes.
     */
    public GifImage(byte[] data, Bitmap bitmap) {
        this.data = data;
        this.bitmap = bitmap;
    }

    public byte[] getBytes() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
