/*
 * Turns raw touches on a view into three listener events: drags reported as per-move deltas, and
 * taps classified as single or double by their timing. Move deltas are measured from the last
 * recorded raw position. Tap detection compares the down and up points and the time of the
 * previous tap, and a single tap is reported only after a delay that a second tap cancels.
 */
package com.iqiyi.vr.services.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.utils.TimeUtils;

public class TouchView extends View {
    private static String TAG = "TouchView";

    // callbacks
    private TouchListener callback;

    //屏幕大小
    private int[] screenSize = {0, 0};
    //上次touch的位置
    private float[] lastTouchPos = new float[2];
    //双击事件
    private long lastClickTime;//记录点击动作发生的时间
    private final int doubleClickInterval = 300;//规定两次点击间隔小于300ms为双击
    private int downX = 0;//记录点击屏幕时的点的坐标X
    private int downY = 0;//记录点击屏幕时的点的坐标Y
    private int upX = 0;//记录松开屏幕时的点的坐标X
    private int upY = 0;//记录松开屏幕时的点的坐标Y

    /**
     * Owned by this view and used only for the delayed single-tap post, so clearing all of its
     * messages cancels just that pending tap.
     */
    private Handler handler = new MainThreadHandler();

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Log.d(TAG, "onSizeChanged : " + width +", " + height);
        screenSize[0] = width;
        screenSize[1] = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the first pointer updates the drag anchor. Deltas are raw screen pixels since the
        // last event; for example, moving from (100,200) to (110,195) reports onMove(10, -5,
        // width, height).
        if (action == android.view.MotionEvent.ACTION_DOWN && event.getActionIndex() == 0) {
            lastTouchPos[0] = event.getRawX();
            lastTouchPos[1] = event.getRawY();
        } else if (action == android.view.MotionEvent.ACTION_MOVE && event.getActionIndex() == 0) {
            if (callback != null) {
                callback.onMove(event.getRawX() - lastTouchPos[0], event.getRawY() - lastTouchPos[1], screenSize[0], screenSize[1]);
            }
            lastTouchPos[0] = event.getRawX();
            lastTouchPos[1] = event.getRawY();
        }

        if (action == android.view.MotionEvent.ACTION_DOWN) {
            //当触屏开始
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (action == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
            // A press counts as a tap only if it moved at most 20 px on each axis; for example,
            // down at (100,100) and up at (115,90) qualifies.
            if (Math.abs(downX - upX) <= 20 && Math.abs(downY - upY) <= 20) {
                if (callback != null) {
                    //这里作判断，是单击还是双击
                    if (TimeUtils.getCurrentTime() - lastClickTime < doubleClickInterval) {
                        handler.removeCallbacksAndMessages(null);
                        callback.onDoubleClick();
                        lastClickTime = 0;
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSingleClick();
                                }
                            }
                        }, doubleClickInterval);
                        lastClickTime = TimeUtils.getCurrentTime();//刷新点击时间
                    }
                }
            }
        }
        // Always consumes the event, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    public interface TouchListener {
        void onMove(float x, float y, int width, int height);
        void onSingleClick();
        void onDoubleClick();
    }

    public void setTouchViewCallback(TouchListener callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }
}
