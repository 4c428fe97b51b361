/*
 * Draws a stroked, round-capped arc centred in the view, sized to the smaller of the width and the
 * height minus vertical padding on both sides. The sweep is 300 degrees unless pull progress is
 * known, in which case it grows with visibleHeight over headerThresh. While the view is turning,
 * the start angle follows the clock and each draw schedules the next frame. The colour, mode and
 * visible-height setters invalidate the view, while padding and threshold apply at the next draw.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular loading spinner. In a pull-to-refresh header the arc grows with the visible height
 * until the header threshold is reached; once animating, the arc turns while the view is shown.
 * With auto animation it turns whenever it is visible; with static play the full arc is drawn
 * without waiting for a pull.
 */
public class CircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int paddingVertical;
    private int headerThresh;
    /**
     * -1 means no visible height has been set yet, which leaves the full arc drawn.
     */
    private int visibleHeight = -1;
    private boolean autoAnimation;
    private boolean staticPlay;
    private boolean animating;
    private long animationStart;

    public CircleLoadingView(Context context) {
        this(context, null, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF0BBE06);
    }

    public void setAutoAnimation(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
        invalidate();
    }

    public void setStaticPlay(boolean staticPlay) {
        this.staticPlay = staticPlay;
        invalidate();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public void setHeaderThresh(int headerThresh) {
        this.headerThresh = headerThresh;
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
        invalidate();
    }

    public void startLoadingAnimation() {
        animating = true;
        animationStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public void resetLoadingAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke width keeps the stroke inside the view. A size of zero or less,
        // as when the padding takes the whole height, draws nothing.
        float size = Math.min(getWidth(), getHeight() - 2 * paddingVertical) - paint.getStrokeWidth();
        if (size <= 0) {
            return;
        }
        float sweep = 300f;
        if (!staticPlay && visibleHeight >= 0 && headerThresh > 0) {
            // Example: a 120 px threshold and a 60 px visible height give 150 degrees; any height
            // of 120 px or more gives the full 300.
            sweep = 300f * Math.min(1f, visibleHeight / (float) headerThresh);
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);
        boolean turning = animating || (autoAnimation && getVisibility() == VISIBLE);
        // One full turn every 1000 ms is 0.36 degrees per millisecond; when not turning, the arc
        // starts at the top (-90). Auto animation without startLoadingAnimation leaves
        // animationStart at 0, so the phase then comes from uptime alone.
        float start = turning ? ((SystemClock.uptimeMillis() - animationStart) % 1000L) * 0.36f : -90f;
        canvas.drawArc(arcBounds, start, sweep, false, paint);
        if (turning) {
            postInvalidateOnAnimation();
        }
    }
}
