/*
 * Draws a rounded card with a horizontal gradient and a drop shadow. The setters only store
 * values: update copies the shadow values into the paint and invalidates, and draw builds the
 * gradient from the stored colors on each pass. As a result, setShadow takes effect only after
 * update or apply.
 */
package com.iqiyi.basefinance.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rounded rectangle with a left-to-right gradient fill and a blurred shadow
 * around it (the view needs a software layer for the shadow).
 */
public class ShadowBackground extends Drawable {

    private int startColor;
    private int endColor;
    /**
     * In pixels, used for both the x and y corner radius.
     */
    private int cornerRadius;
    private int shadowColor;
    private int shadowOffset;
    /**
     * Also the inset on every side, so the blur has room inside the bounds.
     */
    private int shadowRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColors(int startColor, int endColor, int cornerRadius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.cornerRadius = cornerRadius;
    }

    public void setBackground(int startColor, int endColor, int cornerRadius) {
        setColors(startColor, endColor, cornerRadius);
    }

    public void setShadow(int shadowColor, int shadowOffset, int shadowRadius) {
        this.shadowColor = shadowColor;
        this.shadowOffset = shadowOffset;
        this.shadowRadius = shadowRadius;
    }

    public void update() {
        paint.setStyle(Paint.Style.FILL);
        // The shadow falls straight down, since its x offset is 0 and shadowOffset moves it along
        // y only.
        paint.setShadowLayer(shadowRadius, 0, shadowOffset, shadowColor);
        invalidateSelf();
    }

    public void apply() {
        update();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // E.g. bounds 0,0,200,100 with shadowRadius 10 give a card at 10,10,190,90.
        rect.inset(shadowRadius, shadowRadius);
        // A new shader is made on each draw, so new colors show on the next draw even without
        // update.
        paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the shadow leave pixels only partly covered.
        return PixelFormat.TRANSLUCENT;
    }
}
