/*
 * Parses two colours and installs a horizontal LinearGradient shader on the text paint, running
 * from x 0 to the view's width. The shader can only be built once the width is known: setColors
 * applies it at once if the view is laid out, and onSizeChanged rebuilds it for each new width.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a left-to-right colour gradient.
 */
public class LinearTextView extends TextView {

    private int startColor;
    private int endColor;
    private boolean gradient;

    public LinearTextView(Context context) {
        super(context);
    }

    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same effect as setColors.
     */
    public void setGradientColors(String startColor, String endColor) {
        setColors(startColor, endColor);
    }

    public void setColors(String startColor, String endColor) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        this.startColor = Color.parseColor(startColor);
        this.endColor = Color.parseColor(endColor);
        this.gradient = true;
        applyGradient(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    private void applyGradient(int width) {
        // Before layout the width is 0 and nothing is set. With width 300 the gradient runs from x
        // 0 to 300, and CLAMP holds the end colours beyond that range.
        if (gradient && width > 0) {
            getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
