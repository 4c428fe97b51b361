package com.iqiyi.basepay.image.gif;

import android.graphics.Bitmap;

/**
 * A GIF as its file bytes and the first frame to show.
 */
public class GifImage {
    /**
     * data is the whole file as read; bitmap is only its first frame.
     */
    private final byte[] data;
    private final Bitmap bitmap;

    /**
     * The array is kept as given, not copied.
     */
    public GifImage(byte[] data, Bitmap bitmap) {
        this.data = data;
        this.bitmap = bitmap;
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
