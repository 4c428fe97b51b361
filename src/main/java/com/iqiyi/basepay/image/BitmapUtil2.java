/*
 * Static helpers that turn image bytes into Bitmaps scaled down to the screen, and crop bitmaps
 * into circles. decodeStream reads the whole stream into memory and passes it to decodeBytes.
 * decodeBytes first reads only the image bounds, picks a sample size from the screen's width,
 * height and pixel count via calculateSampleSize, then decodes for real. An OutOfMemoryError
 * during decoding yields null.
 */
package com.iqiyi.basepay.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码压缩方法
 */
public class BitmapUtil2 {
    /**
     *图片解码方法
     */
    public static Bitmap decodeStream(Context context, InputStream stream) {
        byte[] data = readBytes(stream);
        return decodeBytes(context, data);
    }

    /**
     * data must be non-null; bytes the decoder cannot read, or an out-of-memory failure, give
     * null.
     */
    public static Bitmap decodeBytes(Context context, byte[] data) {
        Options opts = new Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        Bitmap b = null;
        try{
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int screenDensity = dm.densityDpi;
            // Screen area caps the total pixels and the longer screen side caps each dimension;
            // for example, a 1080x1920 screen gives 2,073,600 and 1920.
            int maxNumOfPixels = screenWidth * screenHeight;
            int maxSide = Math.max(screenWidth, screenHeight);
            opts.inSampleSize = calculateSampleSize(opts, maxSide, maxNumOfPixels);
            opts.inTargetDensity = screenDensity;
            opts.inJustDecodeBounds = false;
            opts.inDither = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        catch(OutOfMemoryError e){
            // The error is swallowed, a collection is requested and b stays null.
            System.gc();
        }
        return b;
    }
    /**
     *将图片居中裁剪为圆形
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        // Crops the largest centred square and draws it through a circle of diameter minSize,
        // leaving pixels outside the circle transparent; for example, 300x200 gives minSize 200,
        // the shader shifted left by 50 and a circle of radius 100 at (100,100).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int minSize = Math.min(width, height);
        int cx = minSize / 2;
        int cy = minSize / 2;

        Bitmap actually = Bitmap.createBitmap(minSize, minSize, Config.ARGB_8888);
        actually.setHasAlpha(true);
        BitmapShader mbs = new BitmapShader(bitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        if(width > height){
            // Integer halving drops a pixel on odd differences; for example, a width of 301
            // against 200 gives a shift of 50.
            matrix.setTranslate((float)-((width-minSize)/2), 0);
        }else{
            matrix.setTranslate(0, (float)-((height-minSize)/2));
        }

        mbs.setLocalMatrix(matrix);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShader(mbs);
        Canvas canvas = new Canvas(actually);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(cx, cy, cx, p);
        canvas.setBitmap(null);

        return actually;
    }
    private static byte[] readBytes(InputStream is) {
        // Copies in 4 KB chunks and leaves the input stream open for the caller to close; on
        // IOException the error is logged and an empty array is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int l = 0;
            while (-1 != (l = is.read(buf))) {
                bos.write(buf, 0, l);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            Logger.error("BitmapUtil", e);
            return new byte[0];
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Rounds the raw ratio up to a power of two while it is at most 8, and to a multiple of 8
     * above that; for example, 3 becomes 4, 5 becomes 8, and 9 or 10 become 16.
     */
    public static int calculateSampleSize(Options opts, int maxSide, int maxNumOfPixels) {
        int initSize = computeInSampleSize(opts, maxSide, maxNumOfPixels);
        int roundedSize;
        if (initSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    private static int computeInSampleSize(BitmapFactory.Options options, int maxSide,
            int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // A limit of -1 disables that bound. For a 4000x3000 image on a 1080x1920 screen,
        // lowerBound = ceil(sqrt(12,000,000 / 2,073,600)) = ceil(2.41) = 3 and upperBound =
        // min(floor(4000/1920), floor(3000/1920)) = 1, so 3 is returned and later rounded to 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (maxSide == -1) ? 128 : (int) Math.min(Math.floor(w / maxSide),
                Math.floor(h / maxSide));
        // The side-based bound is used only when it is at least the pixel bound; otherwise the
        // pixel bound is returned so the decoded area fits within the screen area.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && maxSide == -1) {
                return 1;
            } else if (maxSide != -1) {
                return upperBound;
            }
        }
        return lowerBound;
    }
}
