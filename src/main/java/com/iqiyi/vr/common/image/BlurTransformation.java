/*
 * Glide bitmap transformation that tints an image with one color and blurs it with the
 * RenderScript blur intrinsic. The constructor splits the requested radius into a blur radius of
 * at most 25 and a downscale factor for the rest. transform draws the tinted source into a bitmap
 * shrunk by that factor, blurs it in place and scales it back to the source size when it was
 * shrunk. getId builds the cache key from radius and color.
 */
package com.iqiyi.vr.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    private float scale = 1;
    private float radius;
    private int color;

    public BlurTransformation(Context context, float radius, int color) {
        super(context);
        this.context = context;
        // The blur intrinsic accepts radii up to 25, so a larger radius is reached by blurring a
        // smaller image. For radius 50, scale becomes 2 and the blur runs at radius 25 on a
        // half-size bitmap, which looks like a wider blur once scaled back up.
        if (radius > 25) {
            scale = radius / 25F;
            this.radius = 25;
        } else {
            this.radius = radius;
        }
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        boolean flag = scale == 1 ? true : false;
        int sourceWidth = toTransform.getWidth();
        int sourceHeight = toTransform.getHeight();

        // For a 400x300 source with scale 2 this gives 200x150; the int cast drops any fraction.
        int width = flag ? sourceWidth : (int) (sourceWidth / scale);
        int heigth = flag ? sourceHeight : (int) (sourceHeight / scale);

        Bitmap bitmap = pool.get(width, heigth, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        if (scale != 1) {
            // Scaling the canvas by 1/scale lets the full-size source drawn at 0,0 fill the
            // smaller bitmap.
            canvas.scale(1 / scale, 1 / scale);
        }
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP paints the color over the source pixels while keeping their alpha, so
        // transparent areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);

        RenderScript rS = RenderScript.create(context);
        Allocation overlayAlloc = Allocation.createFromBitmap(rS, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation blurredAlloc = Allocation.createTyped(rS, overlayAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rS, Element.U8_4(rS));
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(blurredAlloc);

        // The blurred result overwrites the work bitmap, and the RenderScript context is destroyed
        // on every call, so no RenderScript state lives between transforms.
        blurredAlloc.copyTo(bitmap);
        rS.destroy();

        // The upscaled bitmap is a new one, so the small work bitmap is recycled instead of
        // returned.
        if (!flag) {
            Bitmap copy = bitmap;
            bitmap = Bitmap.createScaledBitmap(copy, sourceWidth, sourceHeight, true);
            copy.recycle();
        }

        return bitmap;
    }

    @Override
    public String getId() {
        StringBuilder builder = new StringBuilder("org.ligboy.glide.BlurTransformation");
        builder.append('-').append(radius).append('-').append(color);
        return builder.toString();
    }

}
