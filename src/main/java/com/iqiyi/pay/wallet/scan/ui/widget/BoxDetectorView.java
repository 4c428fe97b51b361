/*
 * Draws the scan overlay on top of the camera preview. It places a translucent mask outside the
 * camera manager's framing rectangle and eight bars forming brackets at its corners. It also draws
 * a full line along each side that the latest alignment result reports as aligned.
 * setCameraManager must be called before anything is drawn, and setBoxes supplies new results and
 * schedules a redraw.
 */
package com.iqiyi.pay.wallet.scan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

public class BoxDetectorView extends View {

    private static final String TAG = BoxDetectorView.class.getSimpleName();

    private Paint boxPaint;
    private Paint maskPaint;
    private CameraManager cameraManager;
    private Path cornerPath;
    /**
     * Latest alignment result; aligned holds four flags in left, top, right, bottom order, as read
     * in onDraw.
     */
    private BoxAlignUtils.BoxAlignResult boxes = null;
    private int cornerLength;
    private int strokeWidth;

    /**
     * Reused on every draw instead of allocating a new Rect.
     */
    private Rect boxRect = new Rect();

    public BoxDetectorView(Context context) {
        super(context);
        boxPaint = new Paint();
        maskPaint = new Paint();
        initView(context);

    }

    public BoxDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint = new Paint();
        maskPaint = new Paint();
        initView(context);
    }

    public BoxDetectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boxPaint = new Paint();
        maskPaint = new Paint();
        initView(context);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setBoxes(BoxAlignUtils.BoxAlignResult boxes) {
        this.boxes = boxes;
        // postInvalidate schedules the redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    private void initView(Context context) {
        Resources res = context.getResources();

        cornerLength = res.getDimensionPixelSize(ResourceIds.Dimens.p_dimen_16);
        strokeWidth = res.getDimensionPixelSize(ResourceIds.Dimens.p_dimen_2);

        boxPaint.setColor(res.getColor(ResourceIds.Colors.p_color_FF7E00));
        boxPaint.setStrokeWidth(strokeWidth);

        maskPaint.setColor(res.getColor(ResourceIds.Colors.q_color_7f000000));

        // Left null so the corner path is built lazily on the first draw, once the framing
        // rectangle is known.
        cornerPath = null;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        if (cameraManager != null){

            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // A null framing rectangle means nothing is drawn at all, not even the mask.
            Rect scanRect = cameraManager.getFramingRect();
            if (scanRect == null) {
                return;
            }
            float left = scanRect.left;
            float top = scanRect.top;
            // Adding 1 makes the mask start just past the rectangle's last pixel row and column.
            // For example, with a left of 100 and a right of 500, masking starts at 501 and pixels
            // 100 through 500 stay clear.
            float bottom = scanRect.bottom + 1;
            float right = scanRect.right + 1;

            // Four strips (above, below, left and right) cover everything outside the rectangle
            // without overlapping.
            canvas.drawRect(0, 0, width, top, maskPaint);
            canvas.drawRect(0, bottom, width, height, maskPaint);
            canvas.drawRect(0, top, left, bottom, maskPaint);
            canvas.drawRect(right, top, width, bottom, maskPaint);

            // Built once from the rectangle seen on the first draw and reused afterwards. Each
            // corner is two bars, strokeWidth thick and cornerLength long.
            if(cornerPath == null){
                cornerPath = new Path();
                cornerPath.addRect(left, top, left + cornerLength, top + strokeWidth, Path.Direction.CW);
                cornerPath.addRect(left, top, left + strokeWidth, top + cornerLength, Path.Direction.CW);
                cornerPath.addRect(right - cornerLength, top, right, top + strokeWidth, Path.Direction.CW);
                cornerPath.addRect(right - strokeWidth, top, right, top + cornerLength, Path.Direction.CW);
                cornerPath.addRect(right - strokeWidth, bottom - cornerLength, right, bottom, Path.Direction.CW);
                cornerPath.addRect(right - cornerLength, bottom - strokeWidth, right, bottom, Path.Direction.CW);
                cornerPath.addRect(left, bottom - cornerLength, left + strokeWidth, bottom, Path.Direction.CW);
                cornerPath.addRect(left, bottom - strokeWidth, left + cornerLength, bottom, Path.Direction.CW);
            }

            canvas.drawPath(cornerPath, boxPaint);

            if (boxes != null) {
                boxRect.set(scanRect);
                // Insetting by half the stroke keeps each centered side line inside the rectangle;
                // for example, a stroke of 4 insets by 2 on every side.
                boxRect.inset(strokeWidth / 2, strokeWidth / 2);

                if (boxes.aligned[0]) {
                    // left
                    canvas.drawLine(boxRect.left, boxRect.top, boxRect.left, boxRect.bottom, boxPaint);
                }
                if (boxes.aligned[1]) {
                    // top
                    canvas.drawLine(boxRect.left, boxRect.top, boxRect.right, boxRect.top, boxPaint);
                }
                if (boxes.aligned[2]) {
                    // right
                    canvas.drawLine(boxRect.right, boxRect.top, boxRect.right, boxRect.bottom, boxPaint);
                }
                if (boxes.aligned[3]) {
                    // bottom
                    canvas.drawLine(boxRect.right, boxRect.bottom, boxRect.left, boxRect.bottom, boxPaint);
                }
            }
        }
    }

}
