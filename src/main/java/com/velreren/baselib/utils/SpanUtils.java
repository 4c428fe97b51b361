/*
 * Holds a text span that draws and measures text in a given Typeface. Where the span's typeface
 * drops bold or italic that the paint's current typeface had, the span fakes that style on the
 * paint.
 */
package com.velreren.baselib.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class SpanUtils {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Inner, non-static class, so an instance can only be created through an enclosing SpanUtils
     * object.
     */
    @SuppressLint("ParcelCreator")
    class CustomTypefaceSpan extends TypefaceSpan {
        private Typeface typeface;

        /**
         * Runs on every draw pass, so the typeface is applied each time the text is drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        /**
         * fakeStyle keeps the style bits the paint's old typeface had that the new one lacks; e.g.
         * old BOLD_ITALIC (3) and new ITALIC (2) give 3 & ~2 = 1, so fake bold is turned on and no
         * skew is added.
         */
        private void applyTypeface(Paint paint, Typeface typeface) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // Throws if the span was given a null typeface, because getStyle is called on it.
            int fakeStyle = oldStyle & ~typeface.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                // A negative skew of -0.25 slants glyphs to the right, standing in for italic.
                paint.setTextSkewX(-0.25f);
            }
            paint.getShader();
            paint.setTypeface(typeface);
        }

        protected CustomTypefaceSpan(Typeface typeface) {
            // The cast selects the String family-name constructor; the family is left null because
            // the typeface is set directly in applyTypeface.
            super((String) null);
            this.typeface = typeface;
        }
    }

}
