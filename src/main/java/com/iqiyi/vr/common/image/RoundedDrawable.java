/*
 * Draws a bitmap clipped to a rounded rectangle and serves as a placeholder for ImageLoadHelper. A
 * clamped bitmap shader fills a round rect that covers the bitmap's own pixel size from the
 * origin.
 */
package com.iqiyi.vr.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedDrawable extends BitmapDrawable {

    private Paint paint;
    private Bitmap bitmap;
    private RectF rect;
    private float radius;

    public RoundedDrawable(Resources res, Bitmap bitmap,int radius) {
        super(res, bitmap);
        this.bitmap = bitmap;
        // The radius is given in dp and scaled by the system display density: 4 at density 2.0
        // gives 8 pixels.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;

        paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        rect = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect,radius,radius,paint);
    }
}
