/*
 * Image view that plays a GIF resource with Movie. The constructor decodes the resource id taken
 * from the styled attributes and records the image's pixel size. Unless auto_play is set, it also
 * prepares a loading overlay and a click listener. onDraw loops frames continuously, plays one
 * full cycle after a click, or shows the first frame with the overlay. Playing frames are drawn at
 * half the display density, and onMeasure uses half the pixel size as dp.
 */
package com.iqiyi.pay.finance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;

import java.lang.reflect.Field;

@SuppressLint("AppCompatCustomView")
public class PayGifImageView extends ImageView implements View.OnClickListener {

    private Movie movie;
    private long startTime;
    private Context context;
    private boolean autoPlay;
    private boolean playRequested;
    private Bitmap loadingBitmap;
    private int movieWidth;
    private int movieHeight;

    public PayGifImageView(Context context) {
        super(context);
    }

    public PayGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // getResourceId recycles this array, so autoPlay must be read before that call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PayGifImageView);
        autoPlay = typedArray.getBoolean(ResourceIds.Styleable.PayGifImageView_auto_play, false);
        int resourceId = getResourceId(typedArray,context,attrs);
        if (resourceId != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(resourceId));
            if (movie != null) {
                // Decodes the resource a second time as a Bitmap only to learn its pixel size,
                // then recycles it at once.
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resourceId));
                movieWidth = bitmap.getWidth();
                movieHeight = bitmap.getHeight();
                bitmap.recycle();
                if (!autoPlay) {
                    loadingBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.Drawables.p_w_loading);
                    setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {  // image not a valid movie
            super.onDraw(canvas);
        } else {
            // The animating branches call invalidate to request the next frame; the idle branch
            // does not, so drawing stops until a click.
            if (autoPlay) {
                drawMovieFrame(canvas);
                invalidate();
            } else if (playRequested) {
                if (drawMovieFrame(canvas)) {
                    // drawMovieFrame returns true once a full cycle has elapsed, so a click plays
                    // the animation once and then falls back to the idle frame.
                    playRequested = false;
                }
                invalidate();
            } else {
                movie.setTime(0);
                movie.draw(canvas, 0, 0);
                // Centers the overlay within the movie's pixel size; this idle frame is drawn
                // without the half-density scale used while playing.
                int startX = (movieWidth - loadingBitmap.getWidth()) / 2;
                int startY = (movieHeight - loadingBitmap.getHeight()) / 2;
                canvas.drawBitmap(loadingBitmap, startX, startY, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            // Half the pixel size is treated as dp; for example, a 200-pixel-wide image measures
            // as 100 dp.
            int width = CommonUtils.dipToPx(context, movieWidth / 2);
            int height = CommonUtils.dipToPx(context, movieHeight / 2);
            setMeasuredDimension(width, height);
        }
    }

    private boolean drawMovieFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {  // first time
            startTime = now;
        }
        int duration = movie.duration();
        // A zero duration would make the modulo below divide by zero, so a one-second period is
        // used instead.
        if (duration == 0) {
            duration = 1000;
        }
        // Example: with an 800 ms duration, 1000 ms after start gives frame time 200; because 1000
        // ≥ 800, the check below resets startTime and reports a finished cycle.
        int relTime = (int)((now - startTime) % duration);
        movie.setTime(relTime);
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, density 3 draws frames at 1.5×.
        scale = scale * 0.5f;
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        if ((now - startTime) >= duration) {
            startTime = 0;
            return true;
        }
        return false;
    }

    // reads resourceId from the TypedArray's internal mValue through reflection
    private int getResourceId(TypedArray a, Context context, AttributeSet attrs) {
        int resId = 0;
        try {
            Field field = TypedArray.class.getDeclaredField("mValue");
            field.setAccessible(true);
            TypedValue val = (TypedValue)field.get(a);
            resId = val.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        return resId;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getId()) {
            // Starts a single play-through; onDraw clears the flag when the cycle ends.
            playRequested = true;
            invalidate();
        }
    }
}
