/*
 * Glide bitmap transformation that rounds the corners of an image, either all four corners or only
 * the top two. When a fixed size was given, transform first center-crops the source to that size.
 * It then paints the source through a clamped BitmapShader into an ARGB_8888 bitmap from the pool,
 * drawing a rounded rectangle so pixels outside the corners stay transparent. getId puts the mode,
 * radius and size into the cache key so differently set instances are cached apart.
 */
package com.iqiyi.vr.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.iqiyi.vr.common.logging.Logger;

public class RoundTransformation extends BitmapTransformation {

    private float cornerRadius = 0;

    private boolean halfRound = false;
    private int width = 0;
    private int height = 0;


    /**
     * 圆弧
     *
     * @param isTopRound true是上圆弧下直角；否则，全圆弧
     */
    public RoundTransformation(Context context, boolean isTopRound) {
        super(context);
        // The radius is in dp and is converted with the system display density, so on a density-3
        // screen the default 5 dp gives 15 pixels.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        cornerRadius = dm.density * 5;

        halfRound = isTopRound;
    }

    public RoundTransformation(Context context, boolean isTopRound, int radius_dp, int w, int h) {
        super(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        cornerRadius = dm.density * radius_dp;

        halfRound = isTopRound;
        // This constructor alone sets width and height; left at 0 they mean no cropping, and the
        // output keeps the source size.
        width = w;
        height = h;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //裁剪
        int targetWidth = toTransform.getWidth();
        int targetHeight = toTransform.getHeight();
        // The product is positive when both sizes are nonzero with the same sign, as with a given
        // size such as 200x100.
        if (width * height > 0) {
            targetWidth = width;
            targetHeight = height;

            Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig()
                    : Bitmap.Config.ARGB_8888;
            Bitmap tmp = pool.get(targetWidth, targetHeight, config);
            // centerCrop may draw into the pooled bitmap tmp or make its own; if tmp went unused
            // it goes back to the pool, and it is recycled only when the pool refuses it.
            toTransform = TransformationUtils.centerCrop(tmp, toTransform, targetWidth, targetHeight);
            if (tmp != null && tmp != toTransform && !pool.put(tmp)) {
                tmp.recycle();
                Logger.info("", "bitmap recycle " + tmp);
            }
        }

        Bitmap bitmap = pool.get(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888);
        }


        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // CLAMP repeats edge pixels past the bitmap's edge, which only matters for the part of the
        // rectangle below the bitmap in the top-only case.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect;
        if (halfRound) {//上两半圆弧，下两直角
            // Extending the rectangle 100 pixels below the bitmap pushes the bottom rounded
            // corners off the canvas, so the visible bottom corners are square. This holds only
            // while the radius is below 100 pixels.
            targetHeight += 100;
            rect = new RectF(0f, 0f, targetWidth, targetHeight);
        } else//全圆弧
        {
            rect = new RectF(0f, 0f, targetWidth, targetHeight);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        return bitmap;
    }


    @Override
    public String getId() {

        // For a top-only round of 15 pixels with no crop size this yields
        // HalfGlideRoundTransform_15.0_0_0.
        StringBuffer id = new StringBuffer();
        if (halfRound) {
            id.append("HalfGlideRoundTransform");
        } else {
            id.append("GlideRoundTransform");
        }
        id.append("_").append(cornerRadius).append("_").append(width).append("_").append(height);

        return id.toString();
    }
}
