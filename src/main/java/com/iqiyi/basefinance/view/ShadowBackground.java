package com.iqiyi.basefinance.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Rounded card background with a drop shadow; the view it backs needs a software layer for the
 * shadow to show.
 */
public class ShadowBackground extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color;
    private int pressedColor;
    private int cornerRadius;
    private int shadowColor;
    private int shadowOffset;
    private int shadowRadius;

    public void setBackground(int color, int pressedColor, int cornerRadius) {
        this.color = color;
        this.pressedColor = pressedColor;
        this.cornerRadius = cornerRadius;
    }

    public void setShadow(int shadowColor, int shadowOffset, int shadowRadius) {
        this.shadowColor = shadowColor;
        this.shadowOffset = shadowOffset;
        this.shadowRadius = shadowRadius;
    }

    /**
     * Takes the colours and shadow set before into the paint.
     */
    public void apply() {
        paint.setColor(color);
        paint.setShadowLayer(shadowRadius, 0, shadowOffset, shadowColor);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        paint.setColor(pressed ? pressedColor : color);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds.left + shadowRadius, bounds.top + shadowRadius - shadowOffset,
                bounds.right - shadowRadius, bounds.bottom - shadowRadius - shadowOffset);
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
        return PixelFormat.TRANSLUCENT;
    }
}
