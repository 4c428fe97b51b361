/*
 * Copies the whole stream into memory and decodes those bytes into one Bitmap with BitmapFactory.
 * It optionally rescales that bitmap and returns it together with the raw bytes as a GifImage.
 */
package com.iqiyi.basepay.image.gif.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iqiyi.basepay.image.gif.GifImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF stream; the first frame, scaled to width x height when both are above 0, is what
 * shows.
 */
public class GifDecoder {

    /**
     * The context is accepted but not stored.
     */
    public GifDecoder(Context context) {
    }

    public GifImage decode(InputStream in, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4 KB chunks until read reports -1 at end of stream; the stream is left open for
        // the caller.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Bytes that BitmapFactory cannot decode give null here instead of an exception.
        if (frame == null) {
            return null;
        }
        // Scales only when both sizes are positive, so a width of 0 with a height of 200 keeps the
        // decoded size.
        if (width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        return new GifImage(data, frame);
    }
}
