/*
 * Draws the text twice so it looks outlined. onDraw first strokes the text with a 2px outline in
 * strokeColor, centred horizontally on the baseline. It then lets AppCompatTextView paint the
 * normal fill over the stroke. A second TextView, created in the constructor, is kept in step with
 * this view's text, layout params, measure specs and layout bounds.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带外框的TextView
 */
public class OutlineTextView extends AppCompatTextView {
    /**
     * Created on the first draw and reused after that; its text size, flags and alpha are copied
     * from getPaint on every draw.
     */
    private TextPaint strokePaint;
    private TextView textView = null;
    /**
     * Parsed with Color.parseColor on each draw. setStrokeColor only stores the string, so a bad
     * value shows up at draw time.
     */
    private String strokeColor = "#333333";

    public OutlineTextView(Context context) {
        super(context);
        textView = new TextView(context);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence s = textView.getText();

        /*如果当前文本与原文本不相同，重新设置文本*/
        if (s == null || !s.equals(getText())) {
            // Copies the text into the inner view only when it differs, and schedules a redraw.
            textView.setText(getText());
            postInvalidate();
        }
        // The inner view is measured with the same specs this view just received.
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }

        /*继承TextView的属性,所以设置TextPaint的很多属性跟TextView是一样的*/
        TextPaint paint = getPaint();
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setFlags(paint.getFlags());
        strokePaint.setAlpha(paint.getAlpha());

        /*描边*/
        strokePaint.setStyle(Paint.Style.STROKE);

        /*描边的颜色*/
        try {
            strokePaint.setColor(Color.parseColor(strokeColor));
        } catch (Exception e) {
            // On a parse failure the stack trace is printed and the paint keeps the colour it had
            // before.
            e.printStackTrace();
        }

        /*描边宽度*/
        strokePaint.setStrokeWidth(2);

        /*求取标题字体居中的起始位置*/
        String text = getText().toString();
        float textWidth = strokePaint.measureText(text);
        // Centres on the full view width, ignoring padding and gravity: a width of 300 and a text
        // width of 120 give a start of 90.
        float start = (getWidth() - textWidth) / 2;
        canvas.drawText(text, start, getBaseline(), strokePaint);
        // Called last so the filled glyphs cover the inner half of the stroke.
        super.onDraw(canvas);
    }

    public void setStrokeColor(String color) {
        strokeColor = color;
    }
}
