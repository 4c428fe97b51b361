/*
 * A RelativeLayout whose drawing is wrapped so that any Exception thrown while drawing itself or
 * its children is logged with its stack trace and swallowed, leaving that frame partly drawn
 * instead of ending the app; the constructors only pass through to RelativeLayout.
 */
package com.iqiyi.vr.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.vr.common.logging.Logger;

public class WorkaroundRelativeLayout extends RelativeLayout {

    private final String TAG = "WorkaroundRelativeLayout";

    public WorkaroundRelativeLayout(Context context) {
        super(context);
    }

    public WorkaroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkaroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public WorkaroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(Canvas canvas) {
        // Throwables that are not Exceptions still propagate.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            Logger.error(TAG, "error in draw");
            e.printStackTrace();
        }
    }

}
