/*
 * A Drawable set up in three steps. setGradient and setStroke only store values, and build copies
 * the stroke settings onto strokePaint, so build must run after setStroke and before the first
 * draw. draw recomputes both rectangles from the current bounds on every call: the fill is inset
 * by strokePadding, and the stroke runs along the outer edge.
 */
package com.iqiyi.basepay.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded button background: a left-to-right gradient fill and, in a band of the given padding
 * around it, a stroke.
 */
public class ShapeDrawableBuilder extends Drawable {

    private int startColor;
    private int endColor;
    private int radius;
    private int strokeColor;
    private int strokeWidth;
    private int strokePadding;
    /**
     * Its shader is replaced on every draw call so that it matches the current bounds.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setGradient(int startColor, int endColor, int radius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.radius = radius;
    }

    public void setStroke(int strokeColor, int strokeWidth, int strokePadding) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokePadding = strokePadding;
    }

    public void build() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF fill = new RectF(getBounds());
        fill.inset(strokePadding, strokePadding);
        // The gradient spans the inset fill rectangle, not the full bounds, so the end colours
        // land exactly on the fill's edges.
        fillPaint.setShader(new LinearGradient(fill.left, 0, fill.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(fill, radius, radius, fillPaint);
        // A stroke width of 0 or less draws the fill only.
        if (strokeWidth > 0) {
            RectF stroke = new RectF(getBounds());
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bounds; with a width of 4 the path sits 2 px in and the stroke covers 0 to 4.
            stroke.inset(strokeWidth / 2f, strokeWidth / 2f);
            // Keeps the stroke's corners concentric with the fill's. For example, radius 10,
            // padding 6 and width 4 give 10 + 6 - 2 = 14.
            float strokeRadius = radius + strokePadding - strokeWidth / 2f;
            canvas.drawRoundRect(stroke, strokeRadius, strokeRadius, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners and the padding band leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
