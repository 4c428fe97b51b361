/*
 * Decodes image bytes or streams into bitmaps scaled down to about screen size, and crops bitmaps
 * to a centered circle. decodeStream reads the whole stream into memory. decodeBytes then measures
 * the image in a bounds-only pass, picks a sample size from the screen's longer side and pixel
 * count, and decodes again. The sample size is rounded up to a power of two up to 8, and to a
 * multiple of 8 beyond that.
 */
package com.iqiyi.basefinance.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class BitmapUtil2 {

    /**
     * The stream is read to its end but not closed; the caller keeps ownership of it.
     */
    public static Bitmap decodeStream(Context context, InputStream is) {
        byte[] data = readStream(is);
        return decodeBytes(context, data);
    }

    public static Bitmap decodeBytes(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenMaxRes = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            // Example: a 1080x1920 screen and a 4000x3000 image give lowerBound
            // ceil(sqrt(12000000/2073600)) = 3 and upperBound min(2, 1) = 1. Since 1 < 3 the
            // result is 3, rounded to 4, so the decode is 1000x750.
            int inSampleSize = calculateInSampleSize(options, screenMaxRes, dm.widthPixels * dm.heightPixels);
            int density = dm.densityDpi;
            options.inTargetDensity = density;
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError a GC is requested and null is returned. BitmapFactory also
            // returns null for bytes it cannot decode, so callers must handle null.
            System.gc();
        }

        return bitmap;
    }

	/**
	 * The output is a square whose side is the shorter input side, with the longer side cropped
	 * evenly. Example: a 200x100 input gives a 100x100 output, the shader shifted left by 50 and a
	 * circle of radius 50 centered at (50, 50). Pixels outside the circle stay transparent because
	 * the canvas is cleared first.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int radius = Math.min(w, h);
		int radius2 = radius / 2;
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		output.setHasAlpha(true);
		Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		if (w > h) {
			matrix.setTranslate(-(w - radius) / 2, 0);
		} else {
			matrix.setTranslate(0, -(h - radius) / 2);
		}
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawCircle(radius2, radius2, radius2, paint);
		// Detaches the output bitmap from the canvas before it is returned.
		canvas.setBitmap(null);
		return output;
	}

    private static byte[] readStream(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            baos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            ImageLog.error("BitmapUtil", e);
            // A read failure yields an empty array rather than null.
            return new byte[0];
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    //缩放比例不大于8时取2的幂，否则取8的倍数
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Example: initialSize 3 rounds up through 1, 2, 4 to 4; initialSize 10 becomes (10 + 7) /
        // 8 * 8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength. -1 disables a
     * limit. When the bounds conflict the pixel limit wins; otherwise upperBound is used whenever
     * minSideLength is set.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
