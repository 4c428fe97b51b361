/*
 * Decodes images from a stream or byte array at a resolution reduced to fit the screen, and crops
 * bitmaps to a circle. decodeStream reads the whole stream into memory first; decodeBytes then
 * reads only the image header, derives a sample size from the screen's longer side and area
 * through calculateSampleSize and computeSampleSize, and decodes again with it. All methods are
 * static and keep no state.
 */
package org.velreren.basecore.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 实现功能：
 * 1. 从InputStream或bytes解码Bitmap
 * 2. bitmap圆形处理
 */

public class BitmapUtil2 {

    /**
     * InputStream 使用完成后记得close
     */
    public static Bitmap decodeStream(Context context, InputStream inputStream) {
        // A read failure yields an empty array here, which is still passed on to decodeBytes.
        byte[] source = readStreamToBytes(inputStream);

        return decodeBytes(context, source);
    }

    /**
     * 按屏幕尺寸计算采样倍数后解码
     *
     * @param context
     * @param source
     * @return
     */
    public static Bitmap decodeBytes(Context context, byte[] source) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        try {
            //这个解析只是图片头
            BitmapFactory.decodeByteArray(source, 0, source.length, options);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;
            int targetDensity = displayMetrics.densityDpi;

            // Example on a 1080x1920 screen: maxSideLength is 1920 and maxPixels is 2,073,600.
            int maxSideLength = displayWidth > displayHeight ? displayWidth : displayHeight;
            int maxPixels = displayWidth * displayHeight;

            // For a 4000x3000 image on that screen computeSampleSize gives 3 and rounding turns it
            // into 4, so the decoded bitmap is about 1000x750.
            int sampleSize = calculateSampleSize(options, maxSideLength, maxPixels);

            options.inTargetDensity = targetDensity;
            options.inSampleSize = sampleSize;

            // 设置真正解码时的参数
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            //下面这个是真正解析原图的代码
            bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);

        } catch (OutOfMemoryError e) {
            // Running out of memory becomes a null result after a request for garbage collection,
            // so callers have to handle null.
            bitmap = null;
            System.gc();
        }

        return bitmap;
    }

    public static Bitmap toCircle(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // The circle's diameter is the shorter side, so the output is a square of that size.
        int min = Math.min(width, height);

        int circleRadius = min / 2;

        Bitmap circleBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        circleBitmap.setHasAlpha(true);

        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Matrix matrix = new Matrix();

        // Centers the crop on the longer axis: for 200x100 the offset is 50 and the shader shifts
        // left by 50, so the middle 100 columns are drawn.
        if (width > height) {
            int offset = (width - min) / 2;
            matrix.setTranslate(-offset, 0f);
        } else {
            int offset = (height - min) / 2;
            matrix.setTranslate(0f, -offset);
        }

        bitmapShader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        Canvas canvas = new Canvas(circleBitmap);
        // Clears the new bitmap to fully transparent so everything outside the circle stays
        // see-through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);

        // Detaches the canvas from the output bitmap once drawing is done.
        canvas.setBitmap(null);

        return circleBitmap;
    }


    private static byte[] readStreamToBytes(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Stays empty if an IOException occurs, so any partial data read before the error is
        // discarded.
        byte[] data = new byte[0];

        try {
            try {
                byte[] buf = new byte[4096];

                // Copies 4096-byte chunks until read returns -1 at end of stream.
                while (true) {
                    int count = is.read(buf);
                    if (-1 != count) {
                        baos.write(buf, 0, count);
                    } else {
                        baos.flush();
                        break;
                    }
                }

                data = baos.toByteArray();
            } catch (IOException e) {
                ImageLog.error("BitmapUtil", e);
            }
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                //do nothing
            }
        }

        return data;
    }


    /**
     * 算出图片的合适的降低分辨率的倍数
     * 不大于8时取2的幂，否则取8的倍数
     *
     * @param options:       option of original bytes
     * @param maxSideLength: 最大边长
     * @param maxPixels:     最大像素数
     * @return :out ratio for 长宽分辨率
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int maxSideLength, int maxPixels) {
        int size = computeSampleSize(options, maxSideLength, maxPixels);
        int roundedSize;
        // Sizes up to 8 round up to the next power of two, e.g. 3 becomes 4 and 5 becomes 8; 0 or
        // 1 gives 1.
        if (size <= 8) {
            roundedSize = 1;
            while (roundedSize < size) {
                roundedSize <<= 1;
            }
        } else {
            // Round the size up to a multiple of 8.
            roundedSize = (size + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 根据像素数和边长计算初始的采样倍数
     *
     * @param bitmapOptions:       options
     * @param minSide
     * @param minScalingPixels:
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options bitmapOptions, int minSide, int minScalingPixels) {
        double w = bitmapOptions.outWidth;
        double h = bitmapOptions.outHeight;
        //这是总共需要除的像素数目的开方值
        int toScaleValue = (minScalingPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt((w * h) / minScalingPixels));

        //除以边长的值
        int lowerBound = (minSide == -1) ? 128 : (int) Math.min(Math.floor(w / minSide), Math.floor(h / minSide));
        // With both limits given this returns the larger of the two factors; with one limit
        // disabled the other decides, and with both disabled the result is 1.
        if (lowerBound >= toScaleValue) {
            if ((minScalingPixels == -1) && (minSide == -1)) {
                return 1;
            } else {
                if (minSide == -1) {
                    return toScaleValue;
                }
                return lowerBound;
            }
        }
        return toScaleValue;
    }


}
